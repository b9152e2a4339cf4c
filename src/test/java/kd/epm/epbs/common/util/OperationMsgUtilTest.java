/*
 * Checks OperationMsgUtil's fixed tips and its number-bearing messages. The numbers are kept as
 * bridge arguments and only substituted when loadKDString runs.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public class OperationMsgUtilTest {

    // UTIL-11
    @Test
    public void buildsMessages() {
        assertEquals("保存成功。", OperationMsgUtil.getSaveSucTip());
        assertEquals("保存失败。", OperationMsgUtil.getSaveFailTip());
        // The cause text is inserted between the fixed prefix and the closing full stop.
        assertEquals("导出失败：disk full。", OperationMsgUtil.getExportFailMsg("disk full"));
        MultiLangEnumBridge suc = OperationMsgUtil.getSaveSucTipWithNumber("A1");
        assertArrayEquals(new Object[]{"A1"}, suc.getArgs());
        assertEquals("编码“A1”，保存成功。", suc.loadKDString());
        assertEquals("编码“A1”，删除失败。", OperationMsgUtil.getDeleteFailWithNumber("A1").loadKDString());
        // The copy message joins a success part for the first number and a failure part for the
        // second with a semicolon.
        assertEquals("编码“A1”，复制成功；编码“B2”，复制失败。", OperationMsgUtil.getCopyWithNumbers("A1", "B2").loadKDString());
    }
}
