/*
 * Holds one base member record read from a query row: the columns every dimension type shares,
 * plus the columns of its own dimension type. The type is fixed at construction and picks in
 * fillData which extra columns are read, so it must be the type whose select list
 * BaseMemberFactory.getSelectField built for the row; otherwise fillData asks for columns the row
 * lacks. Columns of other types keep their defaults of false, 0 or null, and the short name is not
 * read from the row at all.
 */
package kd.epm.epbs.common.model.bean;

import java.io.Serializable;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.epbs.common.enums.model.DimTypeEnum;

/**
 * A base member: the record behind the tree members of a dimension, with the columns of its
 * dimension type (organisations: inner organisation and default currency; accounts: debit/credit
 * direction and enum; periods: start and end).
 */
public class BaseMemberBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Final, so a bean keeps one column set for its whole life.
     */
    private final DimTypeEnum dimTypeEnum;

    private long id;
    private long dimensionId;
    private long source;
    private String sourceType;
    private String dataType;
    private long object;
    private ILocaleString shortName;

    private boolean innerOrg;
    private long defCurrency;

    private String drcrDirect;
    private long enumId;

    private int startYear;
    private int startMonth;
    private int startDay;
    private int endYear;
    private int endMonth;
    private int endDay;

    public BaseMemberBean(DimTypeEnum dimTypeEnum) {
        this.dimTypeEnum = dimTypeEnum;
    }

    /**
     * Reads a row selected with BaseMemberFactory.getSelectField of this bean's dimension type.
     */
    public void fillData(Row row) {
        // Each nullable Long goes through toLong, so a missing id, source or object reads as 0 and
        // these getters never return null.
        id = toLong(row.getLong("id"));
        dimensionId = toLong(row.getLong("dimension"));
        source = toLong(row.getLong("source"));
        sourceType = row.getString("sourcetype");
        dataType = row.getString("datatype");
        object = toLong(row.getLong("object"));
        if (dimTypeEnum == DimTypeEnum.Entity) {
            // Boolean.TRUE.equals treats a null flag as false instead of failing on unboxing.
            innerOrg = Boolean.TRUE.equals(row.getBoolean("isinnerorg"));
            defCurrency = toLong(row.getLong("defcurrency"));
        } else if (dimTypeEnum == DimTypeEnum.Account) {
            drcrDirect = row.getString("drcrdirect");
            enumId = toLong(row.getLong("enum"));
        } else if (dimTypeEnum == DimTypeEnum.Custom) {
            enumId = toLong(row.getLong("enum"));
        } else if (dimTypeEnum == DimTypeEnum.Period) {
            // Each date part is its own int; a null part becomes 0, so a row with no endday reads
            // as endDay 0, not a real day.
            startYear = toInt(row.getInteger("startyear"));
            startMonth = toInt(row.getInteger("startmonth"));
            startDay = toInt(row.getInteger("startday"));
            endYear = toInt(row.getInteger("endyear"));
            endMonth = toInt(row.getInteger("endmonth"));
            endDay = toInt(row.getInteger("endday"));
        }
    }

    /**
     * Plain unboxing of a null Long throws NullPointerException; this maps it to 0 instead.
     */
    private static long toLong(Long value) {
        return value == null ? 0L : value;
    }

    private static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public DimTypeEnum getDimTypeEnum() {
        return dimTypeEnum;
    }

    public long getId() {
        return id;
    }

    public long getDimensionId() {
        return dimensionId;
    }

    public long getSource() {
        return source;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getDataType() {
        return dataType;
    }

    public long getObject() {
        return object;
    }

    public ILocaleString getShortName() {
        return shortName;
    }

    /**
     * fillData never sets it, so callers fill it after reading the row.
     */
    public void setShortName(ILocaleString shortName) {
        this.shortName = shortName;
    }

    public boolean isInnerOrg() {
        return innerOrg;
    }

    public long getDefCurrency() {
        return defCurrency;
    }

    public String getDrcrDirect() {
        return drcrDirect;
    }

    public long getEnumId() {
        return enumId;
    }

    public int getStartYear() {
        return startYear;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public int getStartDay() {
        return startDay;
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public int getEndDay() {
        return endDay;
    }
}
