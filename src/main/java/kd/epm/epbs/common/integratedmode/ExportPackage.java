/*
 * A serializable bundle of what an export carries: a version string, model info, UI configuration
 * data and a deploy scheme. All four fields start null and are read and written only through plain
 * getters and setters.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

public class ExportPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    //包版本号
    private String version; 
    
    //模型信息
    private ModelInfo modelInfo;

    //业务控制平台配置信息
    private UiData uiData;

    //部署方案
    private DeploySchemeData deployScheme;


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ModelInfo getModelInfo() {
        return modelInfo;
    }

    public void setModelInfo(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }

    public UiData getUiData() {
        return uiData;
    }

    public void setUiData(UiData uiData) {
        this.uiData = uiData;
    }

    public DeploySchemeData getDeployScheme() {
        return deployScheme;
    }

    public void setDeployScheme(DeploySchemeData deployScheme) {
        this.deployScheme = deployScheme;
    }
}
