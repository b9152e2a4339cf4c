/*
 * Lists the field keys of a data model form as enum constants and exposes them through the IForm
 * methods: getClassName returns the enum's simple name, vals returns every constant, and s returns
 * a constant's own name. The static helpers look constants up by declaration position, so the
 * order of the constants matters to callers.
 */
package kd.epm.epbs.common.enums.form;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public enum EpdmDatamodelEnum implements IForm {
id,
/**
 * 名称
 */
name,
number,
table,
type,
catalog,
biz,
remark,
appid,
ispreset,
isextended,
expire,
security,

version,

status,
/**
 * 是否存在数据库表
 */
tableexists,
/**
 * 业务扩展
 */
bizext,

dsmulti,
creater,
modifier,
createtime,
modifytime,
databaselink;

@Override
public String getClassName() {
    return EpdmDatamodelEnum.class.getSimpleName();
}

@Override
public IForm[] vals() {
    return EpdmDatamodelEnum.values();
}

@Override
public String s() {
    return this.name();
}


    /**
     * Resolves the form id through the first constant, id, via IForm's ID method; putting another
     * constant ahead of id would change which constant answers.
     */
    public static String getFormId() {
        return EpdmDatamodelEnum.get(0).ID();
    }

    public static EpdmDatamodelEnum get() {
        return EpdmDatamodelEnum.get(0);
    }

    public static EpdmDatamodelEnum get(int idx) {
        if (idx < EpdmDatamodelEnum.values().length) {
            return EpdmDatamodelEnum.values()[idx];
        }
        // With 23 constants, get(23) lands here and throws a KDBizException whose localized
        // message carries index 23 and size 23.
        throw new KDBizException(
                String.format(ResManager.loadKDString(
                        "下标越界：index:%1$s，size: %2$s。", 
                        "EpdmDatamodelEnum_1",
                        "epm-epml-common", 
                        new Object[0]), idx, EpdmDatamodelEnum.values().length));
    }

}
