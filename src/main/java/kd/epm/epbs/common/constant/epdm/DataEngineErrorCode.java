/*
 * Six-digit error code strings for the data engine. The leading digits group them by stage: 101
 * for expression parsing, 111 for table and storage work, then input, delete, RDS, merge, upsert,
 * save and script.
 */
package kd.epm.epbs.common.constant.epdm;

public class DataEngineErrorCode {

    public static String FUNC_1000 = "101000";//解析表达式错误

    public static String FUNC_1001 = "101001";//解析by过程表达式错误

    public static String FUNC_1002 = "101002";//解析表达式并转sql错误

    public static String FUNC_1003 = "101003";//解析where过程表达式错误

    public static String FUNC_1004 = "101004";//取Ep函数condition参数内函数用引擎错误

    /**
     * Codes in the 111xxx group cover source field lookup, CUD operations, table creation, DDL
     * expressions and writes from merged models.
     */
    public static String ODS_1000 = "111000";//获取源表字段信息错误

    public static String CUD_1001 = "111001";//CUD操作异常

    public static String DBQ_1002 = "111002";//生成表失败

    public static String DBQ_1003 = "111005";//获取条码失败

    public static String DDL_1003 = "111003";//DDL执行时运算SQL表达式异常

    public static String DS_1004 = "111004";//合并模型写表失败

    /**
     * INPUT_1000 to 1002 carry the same description, so only the code value tells them apart.
     */
    public static String INPUT_1000 = "201000";//分布式方案提交任务失败

    public static String INPUT_1001 = "201001";//分布式方案提交任务失败

    public static String INPUT_1002 = "201002";//分布式方案提交任务失败

    /**
     * Codes in the 301xxx group are for clearing data; 301001 is for the SQL Server case.
     */
    public static String DEL_1000 = "301000";//清空数据失败

    public static String DEL_1001 = "301001";//清空sqlserver数据失败

    public static String RDS_1000 = "401000";//分布式方案提交任务失败

    public static String MERGE_1000 = "501000";//分布式方案提交任务失败

    public static String MERGE_1001 = "501001";//分布式方案提交任务失败

    public static String MERGE_1002 = "501002";//合并模型提交任务失败

    /**
     * Upsert codes split the job into steps: the write itself, fetching the result, creating the
     * task and handling the result.
     */
    public static String UPSERT_1000 = "601000";//Upset数据失败

    public static String UPSERT_1001 = "601001";//获取upsert结果错误

    public static String UPSERT_1002 = "601002";//创建upsert任务错误

    public static String UPSERT_1003 = "601003";//upsert结果处理错误

    public static String SAVE_1000 = "701000";//无主键切分存储失败

    public static String SCPT_1000 = "801000";//脚本执行错误

}
