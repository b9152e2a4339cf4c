/*
 * Pairs member-range kinds from RangeEnum with integer range codes and resolves either one from
 * the other. Constants with no RangeEnum counterpart carry null and take their display name from a
 * local table keyed by the code.
 */
package kd.epm.epbs.common.enums;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.sdk.epm.epbs.f7.member.IRangeEnum;

public enum AppRangeConvertEnum implements IRangeEnum {

    ONLY(RangeEnum.ONLY,10),// 仅自己
    DIRECTSUB_EXCLUDE(RangeEnum.DIRECTSUB_EXCLUDE,20),// 仅下级子节点
    DIRECTSUB(RangeEnum.DIRECTSUB,30),// 下级子节点_含自己
    ALL_EXCLUDE(RangeEnum.ALL_EXCLUDE,40),// 所有子节点
    ALL(RangeEnum.ALL,50),// 所有子节点_含自己
    PEERS_EXCLUDE(RangeEnum.PEERS_EXCLUDE,60),
    PEERS(RangeEnum.PEERS,70),// 同级
    ALL_DETAIL(RangeEnum.ALL_DETAIL,90),// 所有子节点_不含自己_末级
    ALL_DETAIL_INCLUDE(RangeEnum.ALL_DETAIL_INCLUDE,100),// 所有子节点_包含自己_末级 
    ALL_NOTDETAIL(RangeEnum.ALL_NOTDETAIL,110),// 所有子节点_不含自己_非末级
    ALL_DETAIL_NOT_INCLUDE(RangeEnum.ALL_DETAIL_NOT_INCLUDE,120),
    ALL_NOTDETAIL_INCLUDE(RangeEnum.ALL_NOTDETAIL_INCLUDE,130),
    ALL_NOTDETAIL_NOT_INCLUDE(RangeEnum.ALL_NOTDETAIL_NOT_INCLUDE,140),
    ANCESTOR(null,150),// 所有父_含自己
    ANCESTOR_EXCLUDE(null,160),// 所有父_不含自己
    LEVEL(RangeEnum.LEVEL,170),// 指定层级
    LEVEL_EXCLUDE(RangeEnum.LEVEL_EXCLUDE,180),// 指定层级，含父
    
    VALUE_10000(null,10000),// 成员组（列表）
    VALUE_20000(null,20000),// 平台特定范围
    VALUE_300(null,300),// 所有_非独立父级节点
    VALUE_310(null,310),// 仅自己_非独立父级节点
    ;

    /**
     * Null for ANCESTOR, ANCESTOR_EXCLUDE and the VALUE_ constants.
     */
    private RangeEnum range;
    /**
     * Integer code, unique among the constants, which getByIndex relies on.
     */
    private int index;

    private AppRangeConvertEnum(RangeEnum range,int index) {
        this.range = range;
        this.index = index;
    }

    public RangeEnum getRange() {
        return range;
    }

    public int getIndex() {
        return index;
    }
    
    public static AppRangeConvertEnum getByRange(RangeEnum range){
        for(AppRangeConvertEnum value : AppRangeConvertEnum.values()){
            // Reference comparison returns the first match in declaration order, so
            // getByRange(null) yields ANCESTOR, the first constant with a null range.
            if(value.range == range){
                return value;
            }
        }
        return null;
    }
    
    public static AppRangeConvertEnum getByIndex(int index){
        for(AppRangeConvertEnum value : AppRangeConvertEnum.values()){
            if(value.index == index){
                return value;
            }
        }
        // An unknown code such as 80 throws here instead of returning null as getByRange does.
        throw new KDBizException(String.format("not support range %s!", index));
    }

    @Override
    public String getName() {
        return range!=null ? range.getName() : _getName();
    }
    
    private String _getName() {
    	// Every constant with a null range has a case here, so the default null is reached only
    	// for codes no constant declares; 10000 and 20000 share the list label.
    	switch (index) {
    	// range为空的范围
	    	case 10000:
	    	case 20000:
	    		return ResManager.loadKDString("列表", "AppRangeConvertEnum_5", "epm-epbs-common", new Object[0]);
	    	case 300:
	    		return ResManager.loadKDString("所有_非独立父级节点", "AppRangeConvertEnum_3", "epm-epbs-common", new Object[0]);
	    	case 310:
	    		return ResManager.loadKDString("仅自己_非独立父级节点", "AppRangeConvertEnum_4", "epm-epbs-common", new Object[0]);
	    	case 150:
	    		return ResManager.loadKDString("所有父_含自己", "AppRangeConvertEnum_1", "epm-epbs-common", new Object[0]);
	    	case 160:
	    		return ResManager.loadKDString("所有父_不含自己", "AppRangeConvertEnum_2", "epm-epbs-common", new Object[0]);
	    	default:
	    		return null;
    	}
	}
    
}
