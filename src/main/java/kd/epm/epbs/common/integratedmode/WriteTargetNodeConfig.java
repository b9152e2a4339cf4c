/*
 * Configures the node that writes flow output into a target business model. It holds which fields
 * to write, the source and target model ids, the target's name and number, a write mode, clearing
 * options and per-run parameters. Jackson annotations give several fields JSON names that differ
 * from their Java names and write the long ids as strings, so the JSON shape does not match the
 * getter names.
 */
package kd.epm.epbs.common.integratedmode;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.util.List;
import java.util.Map;

import kd.epm.epbs.common.util.Pair;

/**
 * @Description 模型集成 (模型建模节点) 模型节点
 */
public class WriteTargetNodeConfig implements FlowNodeConfig {


    private static final long serialVersionUID = 298857517715581795L;
    /**
     * Appears in JSON as writeTargetFields while Java code uses getTargetFields; changing this
     * name breaks reading configs saved under it.
     */
    @JsonProperty("writeTargetFields")
    private List<WriteTargetField> targetFields;
    /**
     * Written as a JSON string, since JavaScript numbers lose precision for longs above 2^53.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long modelId;
    /**
     * Exposed in JSON as targetModelId, also as a string, though the Java property is the
     * business-model id.
     */
    @JsonProperty("targetModelId")
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetBizModelId;
    @JsonProperty("targetModelName")
    private String targetBizModelName;
    @JsonProperty("targetModelNumber")
    private String targetBizModelNumber;
    /**
     * Serialized as writeMode and held as a free string, not an enum.
     */
    @JsonProperty("writeMode")
    private String targetWrittenMode;

    /**
     * Unlike the fields above, this field and the two clear fields below keep their Java names in
     * JSON.
     */
    private String clearScopeJson;

    private String clearScope;

    private boolean clearBeforeWrite;

    /**
     * Keyed by string and carries no Jackson annotation, so its long values are not forced to
     * strings.
     */
    private Map<String, Pair<Long, String>> executeParam;

    public List<WriteTargetField> getTargetFields() {
        return targetFields;
    }

    public void setTargetFields(List<WriteTargetField> targetFields) {
        this.targetFields = targetFields;
    }

    public long getTargetBizModelId() {
        return targetBizModelId;
    }

    public void setTargetBizModelId(long targetBizModelId) {
        this.targetBizModelId = targetBizModelId;
    }

    public String getTargetBizModelName() {
        return targetBizModelName;
    }

    public void setTargetBizModelName(String targetBizModelName) {
        this.targetBizModelName = targetBizModelName;
    }

    public String getTargetBizModelNumber() {
        return targetBizModelNumber;
    }

    public void setTargetBizModelNumber(String targetBizModelNumber) {
        this.targetBizModelNumber = targetBizModelNumber;
    }

    public String getClearScopeJson() {
        return clearScopeJson;
    }

    public void setClearScopeJson(String clearScopeJson) {
        this.clearScopeJson = clearScopeJson;
    }

    public String getTargetWrittenMode() {
        return targetWrittenMode;
    }

    public void setTargetWrittenMode(String targetWrittenMode) {
        this.targetWrittenMode = targetWrittenMode;
    }

    public String getClearScope() {
        return clearScope;
    }

    public void setClearScope(String clearScope) {
        this.clearScope = clearScope;
    }

    public boolean isClearBeforeWrite() {
        return clearBeforeWrite;
    }

    public void setClearBeforeWrite(boolean clearBeforeWrite) {
        this.clearBeforeWrite = clearBeforeWrite;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

    public Map<String, Pair<Long, String>> getExecuteParam() {
        return executeParam;
    }

    public void setExecuteParam(Map<String, Pair<Long, String>> executeParam) {
        this.executeParam = executeParam;
    }
}
