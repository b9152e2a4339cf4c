/*
 * Lists the applications, each with a localized description, a lower-case app number and a
 * platform id, and groups them into families: cm (cm, rpt, di), far (fidm, far) and eb (eb, bgmd,
 * bg, bgm, bgc, bgbd, bgrp). Lookups by app number are exact and either fall back to EPBS or
 * return null. getAppId and getMserivceAppId redirect some apps to EB's number, and getColudNum
 * uses that number to read the cloud from the platform's app metadata.
 */
package kd.epm.epbs.common.enums;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.epm.epbs.common.bean.IAppType;

public enum AppTypeEnum implements IAppType {

    CM(new MultiLangEnumBridge("合并报表", "AppTypeEnum_1", "epm-epbs-common"), "cm", "11H66HLOX4IC"),
    BGMD(new MultiLangEnumBridge("预算体系", "AppTypeEnum_2", "epm-epbs-common"), "bgmd", "/V79VI+W05+V"),
    EB(new MultiLangEnumBridge("费用预算", "AppTypeEnum_3", "epm-epbs-common"), "eb", "/G4ZXY9/MISN"),
    BG(new MultiLangEnumBridge("新费用预算", "AppTypeEnum_4", "epm-epbs-common"), "bg", ""),
    EPBS(new MultiLangEnumBridge("企业绩效云基础服务", "AppTypeEnum_5", "epm-epbs-common"), "epbs", "3J6GZ00WTQPR"),
    BGM(new MultiLangEnumBridge("全面预算", "AppTypeEnum_6", "epm-epbs-common"), "bgm", "/Y7WRJVSYD+N"),
    BGC(new MultiLangEnumBridge("预算控制", "AppTypeEnum_7", "epm-epbs-common"), "bgc", "05VMP7NB3NVL"),
    FAR(new MultiLangEnumBridge("绩效分析", "AppTypeEnum_8", "epm-epbs-common"), "far", "2K++OWYYMS5J"),
    FIDM(new MultiLangEnumBridge("披露管理", "AppTypeEnum_9", "epm-epbs-common"), "fidm", "2IFNVZ0SS0W4"),
    RPT(new MultiLangEnumBridge("财务报表", "AppTypeEnum_10", "epm-epbs-common"), "rpt", "L/B5N23NCFS"),
    DI(new MultiLangEnumBridge("数据集成", "AppTypeEnum_11", "epm-epbs-common"), "di", "2Q=F/KOPM/UW"),
    BGBD(new MultiLangEnumBridge("企业绩效云基础资料", "AppTypeEnum_12", "epm-epbs-common"), "bgbd", "/V0B8OWYDBZL"),
    BGRP(new MultiLangEnumBridge("预算申报", "AppTypeEnum_13", "epm-epbs-common"), "bgrp", "1K2HGFCYLUGE"),
    EMR(new MultiLangEnumBridge("管理报告", "AppTypeEnum_14", "epm-epbs-common"), "emr", "479/FARBLGCT"),
    EPDM(new MultiLangEnumBridge("EPM数据管理", "AppTypeEnum_15", "epm-epbs-common"), "epdm", "3ZYA/R/EUFHI"),
    EPML(new MultiLangEnumBridge("EPM账务管理", "AppTypeEnum_17", "epm-epbs-common"), "epml", "47WS4+9IE=XB"),

    EPIC(new MultiLangEnumBridge("企业绩效智能中心", "AppTypeEnum_18", "epm-epbs-common"), "epic", "5O4LZIGGW8KO");

    private MultiLangEnumBridge desc;
    /**
     * App numbers are distinct across constants, so a lookup by number finds at most one constant.
     */
    private final String appNum;
    /**
     * Empty for BG.
     */
    private String id;

    AppTypeEnum(MultiLangEnumBridge desc, String appNum, String id) {
        this.desc = desc;
        this.appNum = appNum;
        this.id = id;

    }

    @Override
    public String getDesc() {
        return desc.loadKDString();
    }

    public LocaleString getDescWithLocale() {
        return desc.getLocaleString();
    }

    @Override
    public String getAppNum() {
        return appNum;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Unknown or null numbers resolve to EPBS through getEnumByAppnum, so they get the full list
     * of all 17 constants.
     */
    public static List<AppTypeEnum> getApps(String appNum) {
        AppTypeEnum enumByAppnum = getEnumByAppnum(appNum);
        if (enumByAppnum == AppTypeEnum.EPBS) {
            // Only this branch returns a modifiable list; the others return fixed-size or
            // immutable lists.
            return Arrays.stream(AppTypeEnum.values()).collect(Collectors.toList());
        } else if (enumByAppnum == AppTypeEnum.CM) {
            return Arrays.asList(AppTypeEnum.CM, AppTypeEnum.RPT, AppTypeEnum.DI);
        } else if (enumByAppnum == AppTypeEnum.RPT) {
            return Arrays.asList(AppTypeEnum.CM, AppTypeEnum.RPT);
        } else if (enumByAppnum == AppTypeEnum.FIDM || enumByAppnum == AppTypeEnum.FAR) {
            return Arrays.asList(AppTypeEnum.FIDM, AppTypeEnum.FAR);
        }
        else if(enumByAppnum == AppTypeEnum.BGMD
                || enumByAppnum == AppTypeEnum.EB
                || enumByAppnum == AppTypeEnum.BG
                || enumByAppnum == AppTypeEnum.BGM
                || enumByAppnum == AppTypeEnum.BGC
                || enumByAppnum == AppTypeEnum.BGBD){
            return Arrays.asList(AppTypeEnum.BGMD, AppTypeEnum.EB, AppTypeEnum.BG, AppTypeEnum.BGM, AppTypeEnum.BGC, AppTypeEnum.BGBD);
        }
        // Reached for BGRP, EMR, DI, EPDM, EPML and EPIC.
        return Collections.singletonList(enumByAppnum);
    }

    public static AppTypeEnum getEnumByAppnum(String appnum) {
        AppTypeEnum result = EPBS;
        for (AppTypeEnum v : AppTypeEnum.values()) {
            // Exact, case-sensitive comparison; the loop has no break, but numbers are distinct. A
            // null or unknown number leaves EPBS.
            if (Objects.equals(appnum, v.appNum)) {
                result = v;
            }
        }
        return result;
    }

    public static AppTypeEnum getByAppnumCanNull(String appnum) {
        for (AppTypeEnum v : AppTypeEnum.values()) {
            if (Objects.equals(appnum, v.appNum)) {
                return v;
            }
        }
        // Unlike getEnumByAppnum, an unknown number gives null here.
        return null;
    }

    public String getAppId() {
        // BG shares EB's app number, so BG.getAppId() returns "eb".
        if (AppTypeEnum.BG == this) {
            return AppTypeEnum.EB.getAppNum();
        }
        return getAppNum();
    }

    public boolean isCMApp(){
        return CM == this || RPT == this || DI == this;
    }


    public boolean isEbApp() {
        return EB == this || BGMD == this || BG == this || BGM == this || BGC == this || BGBD == this || BGRP == this;
    }

    public static boolean isCMApp(String appNum){
        // Exact comparison, so null or upper-case numbers give false.
        return CM.getAppNum().equals(appNum) || RPT.getAppNum().equals(appNum) || DI.getAppNum().equals(appNum);
    }

    public static boolean isFarApp(String appNum){
        return FIDM.getAppNum().equals(appNum) || FAR.getAppNum().equals(appNum);
    }

    public static boolean isEbApp(String appNum) {
        return EB.getAppNum().equals(appNum) || BGMD.getAppNum().equals(appNum) || BG.getAppNum().equals(appNum) || BGM.getAppNum().equals(appNum) || BGC.getAppNum().equals(appNum) || BGBD.getAppNum().equals(appNum) || BGRP.getAppNum().equals(appNum);
    }


    public String getColudNum(){
        // Metadata is read under getAppId, so BG is looked up as eb.
        AppInfo appInfo = AppMetadataCache.getAppInfo(this.getAppId());
        String cloudNum = appInfo.getCloudNum().toLowerCase(Locale.ROOT);
        // An app whose metadata id equals CM's app id reports the FI cloud as "fi" instead of its
        // own cloud number.
        if (Objects.equals(AppTypeEnum.CM.getAppId(), appInfo.getAppId())) {
            cloudNum = CloudTypeEnum.FI.name().toLowerCase(Locale.ROOT);
        }
        return cloudNum;
    }

    //如果该应用有依赖其他的应用的时候 则返回依赖应用的id
    public String getMserivceAppId(){
        // BGMD resolves to eb; every other app, BG included, goes through getAppId.
        if (AppTypeEnum.BGMD == this){
            return EB.getAppId();
        }
        return getAppId();
    }

}
