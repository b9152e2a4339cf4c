/*
 * Plain mutable state for a view, filled through setters and read back through getters. The only
 * derived value is isGroup, which is worked out from groupId. No setter checks its argument, so
 * the day and month fields accept any int, and the enum fields stay null until they are set.
 */
package kd.epm.epbs.common.model.bean;

import kd.epm.epbs.common.enums.model.PeriodTypeEnum;
import kd.epm.epbs.common.enums.model.ViewScopeEnum;

/**
 * A view (member scheme) of a dimension. A view without a parent is a group; the others belong to
 * the group given by groupId.
 */
public class ViewBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private long dimensionId;
    /**
     * Zero marks the view as a group, which isGroup relies on; any other value is the id of the
     * group the view belongs to.
     */
    private long groupId;
    private boolean isDefault;
    private ViewScopeEnum viewScopeEnum;
    private long bizModelId;
    private long businessdomainId;
    private boolean consolidation;
    private long entityDimensionId;
    private long icRefEntityDim;
    private long icRefEntityViewGp;
    /**
     * The start and end day and month are stored as given, with no range or order check, so a
     * caller cannot assume values such as 1..31 and 1..12.
     */
    private int startDay;
    private int startMonth;
    private int endDay;
    private int endMonth;
    private PeriodTypeEnum periodTypeEnum;

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The test depends only on groupId, and a long field defaults to 0, so a view whose group was
     * never set also counts as a group.
     */
    public boolean isGroup() {
        return groupId == 0L;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Named setDefault rather than setIsDefault, so bean tools see the property as "default" and
     * read it through isDefault.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public ViewScopeEnum getViewScopeEnum() {
        return viewScopeEnum;
    }

    public void setViewScopeEnum(ViewScopeEnum viewScopeEnum) {
        this.viewScopeEnum = viewScopeEnum;
    }

    public long getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(long bizModelId) {
        this.bizModelId = bizModelId;
    }

    public long getBusinessdomainId() {
        return businessdomainId;
    }

    public void setBusinessdomainId(long businessdomainId) {
        this.businessdomainId = businessdomainId;
    }

    public boolean isConsolidation() {
        return consolidation;
    }

    public void setConsolidation(boolean consolidation) {
        this.consolidation = consolidation;
    }

    public long getEntityDimensionId() {
        return entityDimensionId;
    }

    public void setEntityDimensionId(long entityDimensionId) {
        this.entityDimensionId = entityDimensionId;
    }

    public long getIcRefEntityDim() {
        return icRefEntityDim;
    }

    public void setIcRefEntityDim(long icRefEntityDim) {
        this.icRefEntityDim = icRefEntityDim;
    }

    public long getIcRefEntityViewGp() {
        return icRefEntityViewGp;
    }

    public void setIcRefEntityViewGp(long icRefEntityViewGp) {
        this.icRefEntityViewGp = icRefEntityViewGp;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public int getStartMonth() {
        return startMonth;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public int getEndDay() {
        return endDay;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public int getEndMonth() {
        return endMonth;
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public PeriodTypeEnum getPeriodTypeEnum() {
        return periodTypeEnum;
    }

    public void setPeriodTypeEnum(PeriodTypeEnum periodTypeEnum) {
        this.periodTypeEnum = periodTypeEnum;
    }
}
