/*
 * Serializable holder for a variable's configuration: domain, model and dimension ids, a list of
 * member numbers, a data type text and an int offset. Every accessor reads or writes its field
 * directly without validation. Until set, the ids and the offset are 0 and the list and data type
 * are null. The setter keeps the caller's list reference rather than a copy.
 */
package kd.epm.epbs.common.bean.epdm;

import java.io.Serializable;
import java.util.List;

public class IMVariableConfigValue implements Serializable {
    private static final long serialVersionUID = -5268118209746463479L;
    private long domainId;
    private long modelId;
    private long dimensionId;
    private List<String>  memberNumbers;
    private String dataType;//变量数据类型
    private int offset;

    public long getDomainId() {
        return domainId;
    }

    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

   public int getOffset(){return offset;}

    public void setOffset(int offset){this.offset=offset;}

    public long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public List<String> getMemberNumbers() {
        return memberNumbers;
    }

    public void setMemberNumbers(List<String> memberNumbers) {
        this.memberNumbers = memberNumbers;
    }

    public String getDataType(){ return dataType;}

    public void setDataType( String dataType){ this.dataType=dataType;}

}
