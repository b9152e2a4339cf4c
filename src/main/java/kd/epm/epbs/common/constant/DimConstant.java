/*
 * String keys shared by dimension code: placeholder members, measure dimension IDs and the amount
 * field key.
 */
package kd.epm.epbs.common.constant;

import kd.epm.epbs.common.enums.model.FacTabFieldDefEnum;

public class DimConstant {

    public static final String DIM_DEFAULT_NULL = "NULL";

    /**
     * Read from the enum when the class loads.
     */
    public static final String MEASURE_KEY = FacTabFieldDefEnum.FIELD_MONEY.getField(); //取数KEY
    public static final String DIM_METRIC = "Metric"; // 度量维度ID
    public static final String MDDX_DIM_METRIC = "Measures";//MDDX的度量维度id
    public static final String DIM_DEFAULT_ALL = "ALL"; // DEFAULT

}
