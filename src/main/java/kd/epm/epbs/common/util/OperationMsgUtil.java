/*
 * Central catalogue of user-facing operation messages in the epm-epbs-common resource project,
 * each bound to an OperationMsgUtil_n resource id. Methods returning String load the localized
 * text at once through ResManager. Methods returning MultiLangEnumBridge hand back an unresolved
 * message together with its format arguments, which OperationLogUtil.buildLogInfo either resolves
 * with loadKDString or passes on as a bridge plus String[] arguments to the extended log record.
 * Most messages carry a %s placeholder filled by the number passed in.
 */
package kd.epm.epbs.common.util;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.enums.MultiLangEnumBridge;

public class OperationMsgUtil {

    /**
     * The text is loaded on every call rather than held in a constant, so each call gets whatever
     * language ResManager resolves at that moment.
     */
    public static String getBillRowTip() {
        return ResManager.loadKDString("请选择操作的行。","OperationMsgUtil_1", "epm-epbs-common");
    }

    public static String getExportFailMsg(String msg) {
        // The localized pattern is loaded first and then formatted, so msg lands inside the
        // translated text; a null msg is printed as "null".
        return String.format(ResManager.loadKDString("导出失败：%s。","OperationMsgUtil_2", "epm-epbs-common"),msg);
    }

    /**
     * The status bridges carry no arguments, and a fresh instance is built on every call.
     */
    public static MultiLangEnumBridge getSucStatus() {
        return new MultiLangEnumBridge("成功", "OperationMsgUtil_3","epm-epbs-common");
    }

    public static MultiLangEnumBridge getFailStatus() {
        return new MultiLangEnumBridge("失败", "OperationMsgUtil_4","epm-epbs-common");
    }

    /**
     * The text ends with a colon and has no placeholder, so any detail has to be appended to the
     * returned string.
     */
    public static String unknowException(){
        return ResManager.loadKDString("未知异常：","OperationMsgUtil_5", "epm-epbs-common");
    }

    public static String getSelectModelTip() {
        return ResManager.loadKDString("请选择体系。","OperationMsgUtil_35", "epm-epbs-common");
    }

    public static String getSaveSucTip(){
        return ResManager.loadKDString("保存成功。", "OperationMsgUtil_7", "epm-epbs-common");
    }

    public static String getSaveFailTip() {
        return ResManager.loadKDString("保存失败。","OperationMsgUtil_36", "epm-epbs-common");
    }

    /**
     * Each ...WithNumber method stores number as the only format argument; with "M01" the resolved
     * text shows M01 inside the quotes, and a null number becomes a null argument that
     * OperationLogUtil passes on as a null String element.
     */
    public static MultiLangEnumBridge getSaveSucTipWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，保存成功。", "OperationMsgUtil_8","epm-epbs-common", number);
    }

    /**
     * The success and failure messages of one operation use separate resource ids, so each can be
     * translated independently.
     */
    public static MultiLangEnumBridge getSaveFialTipWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，保存失败。", "OperationMsgUtil_9","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getEnableSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，启用成功。", "OperationMsgUtil_10","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getEnableFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，启用失败。", "OperationMsgUtil_11","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDisableSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，禁用成功。", "OperationMsgUtil_12","epm-epbs-common", number);
    }

    /**
     * Unlike the numbered variants, these take no arguments and need no code.
     */
    public static MultiLangEnumBridge getEnableSuccess() {
        return new MultiLangEnumBridge("启用成功。", "OperationMsgUtil_37","epm-epbs-common");
    }

    public static MultiLangEnumBridge getDisableSuccess() {
        return new MultiLangEnumBridge("禁用成功。", "OperationMsgUtil_38","epm-epbs-common");
    }

    public static MultiLangEnumBridge getDisableFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，禁用失败。", "OperationMsgUtil_13","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDeleteSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，删除成功。", "OperationMsgUtil_14","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDeleteFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，删除失败。", "OperationMsgUtil_15","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getCopySucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，复制成功。", "OperationMsgUtil_16","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getCopyFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，复制失败。", "OperationMsgUtil_17","epm-epbs-common", number);
    }

    /**
     * The explicit %1$s and %2$s positions let a translation reorder the clauses; succNums "A,B"
     * and failNums "C" put A,B in the success clause and C in the failure clause.
     */
    public static MultiLangEnumBridge getCopyWithNumbers(String succNums, String failNums) {
        return new MultiLangEnumBridge("编码“%1$s”，复制成功；编码“%2$s”，复制失败。", "OperationMsgUtil_26", "epm-epbs-common", succNums, failNums);
    }

    public static MultiLangEnumBridge getExportSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，导出成功。", "OperationMsgUtil_18","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getExportFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，导出失败。", "OperationMsgUtil_19","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getImportSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，导入成功。", "OperationMsgUtil_20","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getImportFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，导入失败。", "OperationMsgUtil_21","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getWithNumber(String number){
        // Only labels the code, with no outcome and no quotes around it.
        return new MultiLangEnumBridge("编码：%s", "OperationMsgUtil_22","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getException(String msg){
        // The message is stored as the argument, so formatting happens only when the bridge is
        // resolved.
        return new MultiLangEnumBridge("异常：%s", "OperationMsgUtil_23","epm-epbs-common", msg);
    }

    public static MultiLangEnumBridge getExecuteSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，执行成功。", "OperationMsgUtil_24","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getExecuteFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，执行失败。", "OperationMsgUtil_25","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDebugSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，调试成功。", "OperationMsgUtil_27","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getDebugFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，调试失败。", "OperationMsgUtil_28","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getSubmitSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，提交成功。", "OperationMsgUtil_29","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getSubmitFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，提交失败。", "OperationMsgUtil_30","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getResetSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，重置成功。", "OperationMsgUtil_33","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getResetFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，重置失败。", "OperationMsgUtil_34","epm-epbs-common", number);
    }
    /**
     * Generic pair for operations that have no dedicated message above.
     */
    public static MultiLangEnumBridge getCommonSucWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，操作成功。", "OperationMsgUtil_31","epm-epbs-common", number);
    }

    public static MultiLangEnumBridge getCommonFailWithNumber(String number){
        return new MultiLangEnumBridge("编码“%s”，操作失败。", "OperationMsgUtil_32","epm-epbs-common", number);
    }
}
