// Stand-in for the platform's DynamicProperty: a property of a DynamicObjectType. The private fields
// keep the platform's names because test support (mock/DynamicObjectMocker) writes them by reflection.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {

    private static final long serialVersionUID = 1L;

    private String _name;
    private Class<?> _propertyType;
    private Object _defaultValue;
    private boolean _isReadonly;
    private boolean _hasDefaultValue;

    public DynamicProperty() {
    }

    public DynamicProperty(String name, Class<?> propertyType, Object defaultValue) {
        this._name = name;
        this._propertyType = propertyType;
        this._defaultValue = defaultValue;
        this._hasDefaultValue = defaultValue != null;
    }

    @Override
    public String getName() {
        return _name;
    }

    public void setName(String name) {
        this._name = name;
    }

    @Override
    public Class<?> getPropertyType() {
        return _propertyType;
    }

    public Object getDefaultValue() {
        return _hasDefaultValue ? _defaultValue : null;
    }

    public boolean hasDefaultValue() {
        return _hasDefaultValue;
    }

    public boolean isReadOnly() {
        return _isReadonly;
    }

    @Override
    public String toString() {
        return _name;
    }
}
