package kd.epm.epbs.common.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.epm.epbs.common.model.bean.BaseBean;

/**
 * One model row (epbs_model): id, number, name, show number, source app and OLAP data source.
 */
public class BaseModelBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String showNumber;
    private String srcAppNum;
    private long dataSource;

    public BaseModelBean() {
    }

    /**
     * Reads the columns of ModelUtil.ModelSelectFields plus srcappnum.
     */
    public void fillData(DynamicObject dy) {
        setId(dy.getLong("id"));
        setNumber(dy.getString("number"));
        setName(dy.getLocaleString("name"));
        setShowNumber(dy.getString("shownumber"));
        setSrcAppNum(dy.getString("srcappnum"));
        setDataSource(dy.getLong("datasource"));
    }

    public String getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
    }

    public String getSrcAppNum() {
        return srcAppNum;
    }

    public void setSrcAppNum(String srcAppNum) {
        this.srcAppNum = srcAppNum;
    }

    public long getDataSource() {
        return dataSource;
    }

    public void setDataSource(long dataSource) {
        this.dataSource = dataSource;
    }
}
