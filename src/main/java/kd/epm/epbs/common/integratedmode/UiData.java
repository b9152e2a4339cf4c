/*
 * Carries the state of a flow diagram between callers: its nodes and edges, a category tree, and
 * the model, domain, business-model and app identifiers. It also holds a preview-or-save mode, the
 * current rule id and a table name, added to BaseInfo as a serializable bean. Only the two
 * flow-list getters change what they return; the other getters hand back stored values as they
 * are.
 */
package kd.epm.epbs.common.integratedmode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.epm.epbs.common.util.CollectionUtils;

public class UiData extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<FlowNodeSerialize> flowNodes;
    private List<FlowEdge> flowEdges;
    private List<TreeNode> categoryTree;
    private String modelId;
    private String domainId;
    private String bizModelId;
    private String app;
    private UiDataModeEnum mode;
    //当前规则id
    private String ruleId;
    //表名
    private String tableName;

    public List<FlowNodeSerialize> getFlowNodes() {

        // When CollectionUtils reports the stored list empty, a new ArrayList is returned instead,
        // so items a caller adds to it are not kept; store nodes through setFlowNodes.
        return CollectionUtils.isEmpty(flowNodes) ? new ArrayList<>(0) : flowNodes;
    }

    public void setFlowNodes(List<FlowNodeSerialize> flowNodes) {
        this.flowNodes = flowNodes;
    }

    public List<FlowEdge> getFlowEdges() {
        // Same fallback as getFlowNodes, applied to the edges.
        return CollectionUtils.isEmpty(flowEdges) ? new ArrayList<>(0) : flowEdges;
    }

    public void setFlowEdges(List<FlowEdge> flowEdges) {
        this.flowEdges = flowEdges;
    }

    public List<TreeNode> getCategoryTree() {
        // No empty-list fallback here, so this returns null until a tree is set.
        return categoryTree;
    }

    public void setCategoryTree(List<TreeNode> categoryTree) {
        this.categoryTree = categoryTree;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public String getBizModelId() {
        return bizModelId;
    }

    public void setBizModelId(String bizModelId) {
        this.bizModelId = bizModelId;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public UiDataModeEnum getMode() {
        return mode;
    }

    public void setMode(UiDataModeEnum mode) {
        this.mode = mode;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
