package kd.epm.epbs.common.cache.model.epdm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;

/**
 * One EPDM data-model catalog (iscx_catalog) with its parent and child catalogs.
 */
public class EpdmDataModelCateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String number;
    private ILocaleString name;
    private long parentId;
    private EpdmDataModelCateBean parent;
    private List<EpdmDataModelCateBean> childs = new ArrayList<>(0);

    public void formatData(DynamicObject dy) {
        this.id = dy.getLong("id");
        this.number = dy.getString("number");
        this.name = dy.getLocaleString("name");
        this.parentId = dy.getLong("parent_id");
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public ILocaleString getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public EpdmDataModelCateBean getParent() {
        return parent;
    }

    public void setParent(EpdmDataModelCateBean parent) {
        this.parent = parent;
    }

    public List<EpdmDataModelCateBean> getChilds() {
        return childs;
    }

    public void setChilds(List<EpdmDataModelCateBean> childs) {
        this.childs = childs;
    }
}
