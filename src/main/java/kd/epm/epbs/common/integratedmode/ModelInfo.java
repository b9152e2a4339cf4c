package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;

/**
 * The exported model: id, number, name and kind.
 */
public class ModelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String number;
	private String name;
	private ModelTypeEnum modelType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ModelTypeEnum getModelType() {
		return modelType;
	}

	public void setModelType(ModelTypeEnum modelType) {
		this.modelType = modelType;
	}

}
