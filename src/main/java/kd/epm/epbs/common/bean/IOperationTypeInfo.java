package kd.epm.epbs.common.bean;

/**
 * An operation kind: its key and its name, T being the type the name is held in.
 */
public interface IOperationTypeInfo<T> {

    String getOpKey();

    String getNameString();

    T getName();

    void setName(T name);
}
