// Stand-in for the platform's form data model interface: the members the library calls.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public interface IDataModel {

    Object getValue(String name);

    Object getValue(String name, int rowIndex);

    void setValue(String name, Object value);

    void setValue(String name, Object value, int rowIndex);

    DynamicObject getDataEntity();

    DynamicObjectCollection getEntryEntity(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int rowCount);

    DynamicObject getEntryRowEntity(String entryKey, int rowIndex);

    MainEntityType getDataEntityType();

    void deleteEntryData(String entryKey);

    IDataEntityProperty getProperty(String name);

    void beginInit();

    void endInit();
}
