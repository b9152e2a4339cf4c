// Stand-in for the platform's DynamicObjectType: the type of a DynamicObject, with its properties.
// A type built in code is closed: an object of it knows only the added properties. A type made by
// the stand-in's entity store is open (open(name)): a property is added to it when it is first set.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name;
    private LocaleString displayName;
    private String dbRouteKey;
    private String primaryKeyName = "id";
    private boolean open;
    private DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /** Stand-in: an open type, whose objects take any property. */
    public static DynamicObjectType open(String name) {
        DynamicObjectType type = new DynamicObjectType(name);
        type.open = true;
        return type;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocaleString getDisplayName() {
        return displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    public String getDBRouteKey() {
        return dbRouteKey;
    }

    public void setDBRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public void addProperty(DynamicProperty property) {
        properties.add(property);
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /** The property of that name, or null. */
    public DynamicProperty getProperty(String name) {
        IDataEntityProperty p = properties.get(name);
        return p instanceof DynamicProperty ? (DynamicProperty) p : null;
    }

    /** The primary key property ("id"). */
    public DynamicProperty getPrimaryKey() {
        DynamicProperty p = getProperty(primaryKeyName);
        return p != null ? p : new DynamicProperty(primaryKeyName, Long.class, null);
    }

    public Object createInstance() {
        return new DynamicObject(this);
    }

    /** A copy with its own property list (the properties themselves are shared). */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        DynamicObjectType copy = (DynamicObjectType) super.clone();
        copy.properties = new DataEntityPropertyCollection();
        copy.properties.addAll(properties);
        return copy;
    }

    @Override
    public String toString() {
        return name;
    }
}
