/*
 * Checks lookups on app enums. It covers app types by number with fallbacks for unknown numbers,
 * cloud numbers after app info is put in AppMetadataCache, model entity names and DB routes per
 * app, and the two-way mapping between range-convert indexes and ranges.
 */
package kd.epm.epbs.common.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.exception.KDBizException;

public class AppEnumTest {

    // ENUM-1
    @Test
    public void appLookup() {
        // "cm" gives CM, RPT and DI in that order. An unknown number gives every value.
        assertEquals(Arrays.asList(AppTypeEnum.CM, AppTypeEnum.RPT, AppTypeEnum.DI), AppTypeEnum.getApps("cm"));
        // An unknown number falls back to EPBS here, while getByAppnumCanNull returns null for it.
        assertEquals(AppTypeEnum.EPBS, AppTypeEnum.getEnumByAppnum("nope"));
        assertNull(AppTypeEnum.getByAppnumCanNull("nope"));
        assertEquals(AppTypeEnum.values().length, AppTypeEnum.getApps("nope").size());
        assertEquals("eb", AppTypeEnum.BG.getAppId());
        assertTrue(AppTypeEnum.isCMApp("rpt") && AppTypeEnum.isEbApp("bgrp") && AppTypeEnum.isFarApp("far"));
        assertFalse(AppTypeEnum.isCMApp(null));
        // Both cm and eb are put in with cloud number "EPM". CM still reads "fi", while BG, whose
        // app id is "eb", reads the lower-case "epm".
        AppInfo cm = new AppInfo();
        cm.setAppId("cm");
        cm.setCloudNum("EPM");
        AppMetadataCache.putAppInfo(cm);
        AppInfo eb = new AppInfo();
        eb.setAppId("eb");
        eb.setCloudNum("EPM");
        AppMetadataCache.putAppInfo(eb);
        assertEquals("fi", AppTypeEnum.CM.getColudNum());
        assertEquals("epm", AppTypeEnum.BG.getColudNum());
    }

    // ENUM-2
    @Test
    public void modelEntitiesAndRoute() {
        AppModelEnum far = AppModelEnum.getByNumber("FAR");
        assertEquals("fidm_model", far.getModelEntity());
        assertEquals("bcm_modelperm", far.getModelPermEntity());
        // FAR has no dimension entity and returns an empty string, not null.
        assertEquals("", far.getDimensionEntity());
        assertEquals("epm_dimension", AppModelEnum.getByNumber("bg").getDimensionEntity());
        assertEquals("数据集", AppModelEnum.getBizModelDesc("eb"));
        assertEquals("bcm", AppDBRouteEnum.getDbRouteByApp("bcm").getRouteKey());
        // An unknown app falls back to the epm route.
        assertEquals("epm", AppDBRouteEnum.getDbRouteByApp("nope").getRouteKey());
    }

    // ENUM-3; also shows LEVEL converting to its own range and label
    @Test
    public void rangeConvert() {
        // Each value must round-trip through its index. It must also round-trip through its range
        // when the range is not null, because a null range resolves to one fixed entry.
        for (AppRangeConvertEnum e : AppRangeConvertEnum.values()) {
            assertEquals(e, AppRangeConvertEnum.getByIndex(e.getIndex()));
            if (e.getRange() != null) {
                assertEquals(e, AppRangeConvertEnum.getByRange(e.getRange()));
            }
        }
        assertEquals("指定层级", AppRangeConvertEnum.LEVEL.getName());
        assertEquals("所有父_含自己", AppRangeConvertEnum.getByRange(null).getName());
        assertEquals("仅自己", AppRangeConvertEnum.getByIndex(10).getName());
        try {
            // 80 is not a known index, and the exception message carries the index.
            AppRangeConvertEnum.getByIndex(80);
            fail();
        } catch (KDBizException e) {
            assertEquals("not support range 80!", e.getMessage());
        }
    }
}
