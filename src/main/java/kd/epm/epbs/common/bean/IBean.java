package kd.epm.epbs.common.bean;

import java.io.Serializable;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * A metadata object identified by id and number, with a localized name.
 */
public interface IBean extends Serializable {

    Long getId();

    String getNumber();

    ILocaleString getName();
}
