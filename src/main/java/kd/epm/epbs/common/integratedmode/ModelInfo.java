package kd.epm.epbs.common.integratedmode;

/**
 * The exported model: id, number, name and kind.
 */
public class ModelInfo extends BaseInfo {

	private static final long serialVersionUID = 1L;

	private ModelTypeEnum modelType;

	public ModelTypeEnum getModelType() {
		return modelType;
	}

	public void setModelType(ModelTypeEnum modelType) {
		this.modelType = modelType;
	}

}
