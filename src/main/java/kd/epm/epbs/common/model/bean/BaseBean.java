package kd.epm.epbs.common.model.bean;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.bean.IBean;

/**
 * Id, number and localized name shared by the model beans.
 */
public class BaseBean implements IBean {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String number;
    private ILocaleString name;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public ILocaleString getName() {
        return name;
    }

    public void setName(ILocaleString name) {
        this.name = name;
    }

    /**
     * The name in the current language, else its "GLang" entry; null without a name.
     */
    public String getNameString() {
        ILocaleString localeName = getName();
        if (localeName == null) {
            return null;
        }
        String value = localeName.getLocaleValue();
        if (value == null) {
            return (String) localeName.get("GLang");
        }
        return value;
    }
}
