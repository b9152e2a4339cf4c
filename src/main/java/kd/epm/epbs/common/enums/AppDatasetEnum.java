/*
 * Links an app type to its dataset entity number; BGMD is the only pairing.
 */
package kd.epm.epbs.common.enums;

/**
 * The dataset entity of an app family.
 */
public enum AppDatasetEnum {

    /**
     * Pairs the BGMD app type with entity bgmd_dataset.
     */
    BGMD(AppTypeEnum.BGMD, "bgmd_dataset");

    private final AppTypeEnum appType;
    private final String datasetEntity;

    AppDatasetEnum(AppTypeEnum appType, String datasetEntity) {
        this.appType = appType;
        this.datasetEntity = datasetEntity;
    }

    public AppTypeEnum getAppType() {
        return appType;
    }

    public String getDatasetEntity() {
        return datasetEntity;
    }
}
