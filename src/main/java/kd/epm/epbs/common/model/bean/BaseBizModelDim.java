/*
 * Represents one ordinary dimension in a business model, holding just the dimension id and the
 * owning model bean. Its number, name and model id are looked up through the bean's model cache on
 * each call, not stored. Member numbers are read from the OLAP store by asking for the dimension's
 * child metadata names in the bean's cube, optionally filtered by a caller's predicate. Type, data
 * type, enable and metric answers are fixed constants here.
 */
package kd.epm.epbs.common.model.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.olap.common.PropertyBag;
import kd.bos.olap.dataSources.FunctionCommandInfo;
import kd.bos.olap.dataSources.OlapCommand;
import kd.bos.olap.dataSources.OlapConnection;
import kd.epm.epbs.common.enums.BizModelErDataTypeEnum;
import kd.epm.epbs.common.enums.model.MDDimTypeEnum;
import kd.epm.epbs.common.util.OlapManagerHelper;

/**
 * <p>
 *     确保此类及其子类不要引入过多非基础类,bean类不要包含过多业务以外的东西,内存中状态。需要保证可靠
 * </p>
 */

public class BaseBizModelDim implements IBaseBizModelDim {

    private static final long serialVersionUID = 1L;

    /**
     * 维度id
     */
    private Long dimensionId;

    /**
     * Back-reference used for the model cache, cube, model id and OLAP connection; every lookup
     * except the id getters needs it non-null.
     */
    private AbstractBizModelBean bizModelBean;

    public BaseBizModelDim(AbstractBizModelBean bizModelBean,Long dimensionId) {
        this.bizModelBean=bizModelBean;
        this.dimensionId=dimensionId;
    }

    @Override
    public Long getId() {
        // The dimension id doubles as this entry's id, which
        // AbstractBizModelBean.getBizModelDim(long) matches on.
        return dimensionId;
    }

    @Override
    public String getNumber() {
        return this.bizModelBean.getModelCache().getDimensionById(dimensionId).getNumber();
    }


    @Override
    public Long getDimensionId() {
        return dimensionId;
    }

    @Override
    public long getModeId() {
        return bizModelBean.getModelCache().getModel().getId();
    }

    @Override
    public long getBizModelId(){
        return bizModelBean.getId();
    }

    @Override
    public BizModelErDataTypeEnum getDataType() {
        return BizModelErDataTypeEnum.STRING;
    }

    @Override
    public MDDimTypeEnum getMdDimType() {
        return MDDimTypeEnum.NORMAL;
    }


    /**
     *
     * @param func 是否需要存
     */
    @Override
    public List<String> getMemberNumbers(Function<String, Boolean> func) {
        // False in this class because getMdDimType returns NORMAL; only a subclass reporting
        // EXDEND takes the extension branch.
        if (getMdDimType() == MDDimTypeEnum.EXDEND) {
            return filterExtMembers( this.bizModelBean.getCube(),this.bizModelBean.getOlapConnection(),getNumber(), func);
        } else {
            String[] members = getMembers(getModeId(), this.bizModelBean.getCube(), getNumber());
            if (null != members) {
                if(null==func){
                    // Without a filter the result is a fixed-size Arrays.asList view that callers
                    // cannot add to or remove from; the filtered path returns a growable
                    // ArrayList.
                    return Arrays.asList(members);
                }else {
                    List<String> list= new ArrayList<>(members.length);
                    for (String number : members) {
                        // The predicate's Boolean is unboxed, so it must not return null; a member
                        // is kept only on true.
                        if (func.apply(number)) {
                            list.add(number);
                        }
                    }
                    return list;
                }
            } else {
                return new ArrayList<>();
            }
        }
    }

    @Override
    public Boolean isMetric() {
        return false;
    }

    @Override
    public String getDbFieldName() {
        return this.getNumber();
    }

    @Override
    public Boolean getEnable() {
        return true;
    }

    @Override
    public ILocaleString getName() {
        return this.bizModelBean.getModelCache().getDimensionById(dimensionId).getName();
    }

    /**
     * Builds a getMetadataNames function call with path set to the dimension name and children as
     * the string true or false, and runs it on the given connection.
     */
    private PropertyBag getMetadataNames(OlapConnection con, String path, boolean children) {
        PropertyBag propertyBag = new PropertyBag();
        propertyBag.set("path", path);
        propertyBag.set("children", String.valueOf(children));
        FunctionCommandInfo functionCommandInfo = new FunctionCommandInfo("getMetadataNames", propertyBag);
        OlapCommand cmd = new OlapCommand(con, functionCommandInfo);
        return cmd.executeFunction();
    }

    public String[] getMembers(long modelId, String cube, String dimName) {
        // Uses the cube-and-model-id overload of getOlapConnection, not the bean's
        // data-source-based one.
        OlapConnection olapConnection = OlapManagerHelper.getOlapConnection(cube, modelId);
        PropertyBag memberLists = getMetadataNames(olapConnection, dimName, true);
        return splitLineSeparator(memberLists.get("children"));
    }

    private String[] splitLineSeparator(String str) {
        // Splits on the platform line separator when present, otherwise on a plain newline; a
        // newline-only list of A, B and C on a CRLF system has no CRLF, so it falls back and still
        // yields three members.
        if (str.contains(System.lineSeparator())) {
            return str.split(System.lineSeparator());
        }
        return str.split("\n");
    }
}
