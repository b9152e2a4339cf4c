/*
 * Lists the field keys of a preset data model field form, covering field type, storage, reference
 * and index settings, as enum constants served through the IForm methods. Each constant's key is
 * its own name. The static getters pick constants by ordinal, so inserting or moving a constant
 * shifts what every numbered lookup returns.
 */
package kd.epm.epbs.common.enums.form;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;

public enum EpdmDmPresetEnum implements IForm {
id,
pid,
/**
 * 数据模型ID
 */
datamodel,
/**
 * 主模型ID
 */
mainmodel,
/**
 * 字段类型
 */
type,
/**
 * 字段标识
 */
field,
/**
 * 字段名称
 */
content,
/**
 * 控件类型
 */
datatype,
/**
 * 存储类型
 */
storagetype,
/**
 * 文本输入长度
 */
datalen,
/**
 * 创建人
 */
creater,
/**
 * 修改人
 */
modifier,
/**
 * 创建时间
 */
createtime,
/**
 * 修改时间
 */
modifytime,
/**
 * 是否预置
 */
ispreset,
/**
 * 标签
 */
label,
/**
 * 描述
 */
remark,
/**
 * 序号
 */
dseq,
/**
 * 是否必录
 */
required,
/**
 * 是否主字段
 */
isprimary,
/**
 * 是否标准字段
 */
standard,
/**
 * 模型类型
 */
modeltype,
/**
 * 引用类型
 */
reftype,
ref,
reffield,
showfields,
idxname,
/**
 * 索引顺序
 */
idxord,
/**
 * 是否唯一
 */
isunique,
status,
/**
 * 源字段
 */
srcfield;

@Override
public String getClassName() {
    return EpdmDmPresetEnum.class.getSimpleName();
}

@Override
public IForm[] vals() {
    return EpdmDmPresetEnum.values();
}

@Override
public String s() {
    return this.name();
}


    /**
     * Takes the form id from the constant at position 0, which is id, through IForm's ID method.
     */
    public static String getFormId() {
        return EpdmDmPresetEnum.get(0).ID();
    }

    public static EpdmDmPresetEnum get() {
        return EpdmDmPresetEnum.get(0);
    }

    /**
     * Indexes values() by ordinal, so get(0) is id and get(1) is pid. There are 31 constants, so
     * get(31) or any larger index throws a KDBizException that carries the index and the size.
     */
    public static EpdmDmPresetEnum get(int idx) {
        if (idx < EpdmDmPresetEnum.values().length) {
            return EpdmDmPresetEnum.values()[idx];
        }
        throw new KDBizException(
                String.format(ResManager.loadKDString(
                        "下标越界：index:%1$s， size: %2$s。", 
                        "EpdmDmPresetEnum_1",
                        "epm-epml-common", 
                        new Object[0]), idx, EpdmDmPresetEnum.values().length));
    }

}
