/*
 * DynamicObject subclass for tests that softens three reads: the primary key is the "id" property
 * when present, a locale string falls back to the plain string under zh_CN, and a failing "xxx_id"
 * long read falls back to "xxx".
 */
package kd.epm.epbs.common.mock;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.lang.Lang;

public class DynamicObjectMock extends DynamicObject{
    public DynamicObjectMock(DynamicObjectType dynamicObjectType) {
        super(dynamicObjectType);
    }

    @Override
    public Object getPkValue() {
        // Gives null rather than failing when the type has no "id" property.
        return this.containsProperty("id") ? this.get("id") : null;
    }

    @Override
    public ILocaleString getLocaleString(String propertyName) {

        try {
            return super.getLocaleString(propertyName);
        } catch (Exception e) {
            // Reached when the base read throws; the value read as a String is wrapped under the
            // zh_CN locale.
            return new LocaleString(Lang.zh_CN.toString(), super.getString(propertyName));
        }
    }

    @Override
    public long getLong(String propertyName) {

        try {
            return super.getLong(propertyName);
        } catch (Exception e) {
            // "xxx_id" 不存在时回退到 "xxx" 属性
            if (propertyName.endsWith("_id")) {
                // E.g. getLong("org_id") reads "org"; if this read also throws, the exception
                // reaches the caller, and other names give 0.
                return super.getLong(propertyName.substring(0, propertyName.length() - 3));
            }
            return 0;
        }
    }
}
