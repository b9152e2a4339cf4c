/*
 * Extends the base dimension with its type, description and reference type and id, and derives
 * default member numbers from the short number and the type.
 */
package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DimTypeEnum;
import kd.epm.epbs.common.enums.model.ProcessPreMemberEnum;

public class DimensionBean extends BaseDimensionBean {
	private DimTypeBean dimType;
	private ILocaleString desc;
	private Integer refType;
	private Long refId;

	public Integer getRefType() {
		return refType;
	}

	public void setRefType(Integer refType) {
		this.refType = refType;
	}

	public Long getRefId() {
		return refId;
	}

	public void setRefId(Long refId) {
		this.refId = refId;
	}

	public DimTypeBean getDimType() {
		return dimType;
	}

	protected void setDimType(DimTypeBean dimType) {
		this.dimType = dimType;
	}

	@Override
	public String getMemberTreemodel() {
		return dimType.getMemberTreemodel();
	}

	public String getNoneMemberNumber() {
		return getShortNumber() + "None";
	}

	/**
	 * Process defaults to the IRPT preset member and Currency to CNY; any other type uses the
	 * short number plus None, e.g. Entity gives EntityNone.
	 */
	public String getDefaultMemberNumber() {
		DimTypeEnum dimTypeEnum = dimType.getDimTypeEnum();
		if (DimTypeEnum.Process == dimTypeEnum) {
			return ProcessPreMemberEnum.IRPT.getNumber();
		} else if (DimTypeEnum.Currency == dimTypeEnum) {
			return "CNY";
		}
		return getNoneMemberNumber();
	}

	/**
	 * Uses the current-locale value and falls back to the GLang entry when it is null; returns
	 * null when no description is set.
	 */
	public String getDesc() {
		if (desc != null) {
			String localeValue = desc.getLocaleValue();
			if (localeValue == null) {
				return (String) desc.get("GLang");
			}
			return localeValue;
		}
		return null;
	}

	protected void setDesc(ILocaleString desc) {
		this.desc = desc;
	}
}
