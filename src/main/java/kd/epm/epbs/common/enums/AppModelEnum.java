/*
 * Ties each application model to its AppTypeEnum and an optional report-type code. It picks
 * platform entity names by the app's family, using AppTypeEnum's static isEbApp, isCMApp and
 * isFarApp checks, and lookups by app number fall back to EPBS.
 */
package kd.epm.epbs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.epbs.common.annotation.AppMark;

/**
 * 应用体系和报表类型
 */
@AppMark
public enum AppModelEnum {

    CM(AppTypeEnum.CM,"1"),
    RPT(AppTypeEnum.RPT,"2"),
    BGMD(AppTypeEnum.BGMD,"7"),
    EB(AppTypeEnum.EB,"4"),
    BG(AppTypeEnum.BG,"6"),
    EPBS(AppTypeEnum.EPBS,null),
    FAR(AppTypeEnum.FAR,null),
    FIDM(AppTypeEnum.FIDM,null),
    EMR(AppTypeEnum.EMR,null);

    private AppTypeEnum appType;
    /**
     * Null for EPBS, FAR, FIDM and EMR.
     */
    private String reportType;

    AppModelEnum(AppTypeEnum appType, String reportType) {
        this.appType = appType;
        this.reportType = reportType;
    }

    public AppTypeEnum getAppType() {
        return appType;
    }

    // 模型实体
    public String getModelEntity(){
        // Families are checked in the order eb, cm, far; an app in none of them, such as EMR with
        // number emr, gets epbs_model.
        if(AppTypeEnum.isEbApp(appType.getAppNum())){
            return "epm_model";
        }
        if(AppTypeEnum.isCMApp(appType.getAppNum())){
            return "bcm_model";
        }
        if(AppTypeEnum.isFarApp(appType.getAppNum())){
            return "fidm_model";
        }
        // 管理报告的模型走的基础服务模型实体
        return "epbs_model";
    }

    // 模型权限实体
    public String getModelPermEntity(){
        if(AppTypeEnum.isEbApp(appType.getAppNum())){
            return "epm_modelperm";
        }
        if(AppTypeEnum.isCMApp(appType.getAppNum())){
            return "bcm_modelperm";
        }
        if(AppTypeEnum.isFarApp(appType.getAppNum())){
            return "bcm_modelperm";
        }
        // Apps outside the three families get an empty string rather than null.
        return "";
    }

    // 维度实体
    public String getDimensionEntity(){
        if(AppTypeEnum.isEbApp(appType.getAppNum())){
            return "epm_dimension";
        }
        if(AppTypeEnum.isCMApp(appType.getAppNum())){
            return "bcm_dimension";
        }
        if(AppTypeEnum.EMR == appType){
            return "emr_dimension";
        }
        return "";
    }

    public String getReportType() {
        return reportType;
    }
    
    // ----------------------------------util method------------------------------------
    
    public static AppModelEnum getByNumber(String appNumber){
        AppModelEnum appModel = AppModelEnum.EPBS;// epbs只是兜底
        for(AppModelEnum e : values()){
            // There is no break, so a later match would replace an earlier one; app numbers are
            // distinct, so at most one matches. Case is ignored here, and an unknown or null
            // number keeps EPBS.
            if(e.getAppType().getAppNum().equalsIgnoreCase(appNumber)){
                appModel = e;
            }
        }
        return appModel;
    }
    
    /**
     * 获取业务模型描述
     * @param appNumber
     * @return
     */
    public static String getBizModelDesc(String appNumber){
        if(AppTypeEnum.isEbApp(appNumber)){
            return ResManager.loadKDString("数据集", "AppModelEnum_0", "", new Object[0]);
        }else if(AppTypeEnum.EMR.getAppNum().equals(appNumber)){
            return ResManager.loadKDString("模型", "AppModelEnum_1", "", new Object[0]);
        }else{
            return "";
        }
    }

}
