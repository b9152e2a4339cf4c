/*
 * Keys for the integrated modeling screens. It holds button and control keys, form and entity IDs,
 * grid column names grouped by list, and enums for query status and for request and response
 * types.
 */
package kd.epm.epbs.common.constant;

public final class IntegratedModeConstants {

    /**
     * 按钮标识
     */
    public static final String BTN_SAVE = "save";
    /**
     * Control and parameter keys are matched by exact text, so a changed value must also change
     * wherever the same key is defined.
     */
    public static final String BTN_PREVIEW = "preview";
    public static final String CTL_CUSTOMCONTROLAP = "customcontrolap";
    public static final String PRIMARY_KEY = "primaryKey";

    /**
     * Entity ID, not a form ID, unlike FORM_ADD below.
     */
    public static final String DB_TABLE_ID = "epdm_dm_cps_model";
    public static final String FORM_ADD = "epdm_im_list_add";

    public static final String CLOSE = "close";

    /**
     * QUERY_CACHE and QUERY_CACHE_STATUS are the only keys wrapped in double underscores.
     */
    public static final String QUERY_CACHE = "__query_cache__";

    public static final String QUERY_CACHE_STATUS = "__query_cache_status__";

    public static final String DEPLOY = "deploy";
    public static final String BASIC_INFO = "basic_info";

    /**
     * 综合建模表单
     */
    public static final String DESIGN_FORM_ID = "epdm_integrated_mode";
    /**
     * 部署方案表格
     */
    public static final String DEPLOY_SCHEME_TABLE = "epdm_undm_task";
    /**
     * 立即执行
     */
    public static final String RUN_TIMER = "run_timer";
    /**
     * 保存后执行
     */
    public static final String RUN_ON_DEPLOY = "run_on_deploy";
    /**
     * 方案类型
     */
    public static final String DEPLOY_SCHEME_RADIO = "radiogroupfield";
    /**
     * 立即执行标签
     */
    public static final String RUN_TIME_LABEL = "run_time_label";
    /**
     * 执行类型
     */
    public static final String DEPLOY_TYPE_RADIO = "radiogroupfield1";
    /**
     * 时间计划，定时执行
     */
    public static final String TIME_PLAN_RADIO = "radiogroupfield2";
    /**
     * Keys of the fields used to set when a timed deploy runs: date type, time and a cron text.
     */
    public static final String DATE_TYPE = "date_type";
    public static final String TIME_FIELD = "timefield";
    public static final String CRON_TEXT = "cron_text";
    public static final String BTN_OK = "btnok";
    /**
     * The value is spelled btnexcute, so any key compared with BTN_EXECUTE must use that exact
     * text.
     */
    public static final String BTN_EXECUTE = "btnexcute";
    /**
     * 存储方式
     */
    public static final String BTN_STORAGE_SCHEME = "storage_scheme";
    /**
     * Form opened from the storage scheme button; model_type and data_write_mode are its field
     * keys.
     */
    public static final String STORAGE_SCHEME_PLUGIN_FORM_ID = "epdm_dm_storage_scheme";
    public static final String STORAGE_MODE_TYPE = "model_type";
    public static final String DATA_WRITE_MODE = "data_write_mode";
    /**
     * 调度管理
     */
    public static final String SCHEDULE = "schedule";
    /**
     * 变量配置
     */
    public static final String BTN_VARIABLE_CONFIG = "variable_config";
    /**
     * Form for variable configuration. The add and remove row buttons and the COL_ keys that
     * follow belong to its entryentity grid.
     */
    public static final String VARIABLE_CONFIG_PLUGIN_FORM_ID = "epdm_im_variable_config";
    public static final String BTN_ADD_ROW = "addrow";
    public static final String BTN_SUB_ROW = "subrow";
    public static final String ENTRYENTITY = "entryentity";
    public static final String COL_VARIABLE_TYPE = "variable_type";
    public static final String COL_NUMBER = "number";
    public static final String COL_NAME = "name";
    public static final String COL_ENABLED = "enabled";
    public static final String COL_CONFIG_TYPE = "config_type";
    public static final String COL_DEFAULT_VALUE = "default_value";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_DEPEND_SOURCE = "depend_source";
    /**
     * Pairs with COL_DEPEND_SOURCE: one key for the shown source and one for its ID.
     */
    public static final String COL_DEPEND_SOURCE_ID = "depend_source_id";
    /**
     * 变量配置-参数页面
     */
    public static final String VARIABLE_CONFIG_PARAM_PLUGIN_FORM_ID = "epdm_im_variable_params";
    /**
     * Runtime form, separate from the parameter form above.
     */
    public static final String VARIABLE_CONFIG_RUNTIME_FORM_ID = "epdm_im_var_ps_run";
    /**
     * 日志/监控
     */
    public static final String LOG_MONITOR_FORM_ID = "epdm_storage_job_monitor";
    /**
     * 关联运算字段
     */
    public static final String CALC_FIELD_FORM_ID = "epdm_analysis_func_undm";
    /**
     * 部署管理
     */
    public static final String BTN_DEPLOY_MANAGE = "deploy_manage";

    /**
     * Top-level key outside any group, beside BTN_DEPLOY_MANAGE.
     */
    public static final String BTN_CLEAR_DATA = "clear_data";

    /**
     * 状态
     */
    public enum QueryStatus {
        /**
         * 正在查询
         */
        ING,
        /**
         * 查询结束
         */
        DONE,
        /**
         * 查询无数据
         */
        EMPTY,
        /**
         * 查询错误
         */
        ERROR
    }

    /**
     * Request types do not map one-to-one onto ResponseType. There are twelve requests and seven
     * responses, and DATA_SWITCH has no EVENT_ counterpart by name.
     */
    public enum RequestType {
        /**
         * 保存
         */
        EVENT_SAVE,
        /**
         * 数据准备阶段-获取表信息
         */
        EVENT_QUERY_TABLE_INFO,
        /**
         * 字段选择阶段-预模型
         */
        EVENT_PREVIEW_MODEL,

        /**
         * 初始化左侧树
         */
        EVENT_TREE_INIT,
        /**
         * 初始化
         */
        EVENT_INIT,
        /**
         * 获取变量
         */
        EVENT_GET_VARIABLES,
        /**
         * 部署操作
         */
        EVENT_DEPLOY,

        /**
         * 关联运算字段
         */
        EVENT_CALC_FIELD,
        /**
         * F7
         */
        EVENT_F7,
        /**
         * 变量配置
         */
        EVENT_VARIABLE_CONFIG,
        /**
         * 变量配置-参数保存
         */
        EVENT_F8,
        /**
         * 存储方式——回写
         */
        EVENT_WRITE_TARGET,
    }

    /**
     * Several responses share a stem with a request, for example EVENT_INIT and DATA_INIT, but
     * EVENT_TREE_INIT and EVENT_F7 have no DATA_ entry.
     */
    public enum ResponseType {
        /**
         * 保存
         */
        DATA_SAVE,
        /**
         * 非预模型阶段-获取源单及目标单模型信息
         */
        DATA_INIT,
        /**
         * 预模型
         */
        DATA_PREVIEW_MODEL,
        /**
         * 部署
         */
        DATA_DEPLOY,
        /**
         * 获取变量
         */
        DATA_GET_VARIABLES,
        /**
         * 变量配置
         */
        DATA_VARIABLE_CONFIG,
        /**
         * 模型切换
         */
        DATA_SWITCH,
    }

    /**
     * Variable keys carry a v_ prefix; VARIABLE is the group key without one.
     */
    public static class Variable {
        public static final String VARIABLE = "variable";
        public static final String YEAR = "v_year";
        public static final String PERIOD = "v_period";
        public static final String ENTITY = "v_entity";
    }

    /**
     * Columns of the deploy task list. The names are scoped to this class, so TaskList.COL_NUMBER
     * and the outer COL_NUMBER both hold "number" without clashing.
     */
    public static class TaskList {
        public static final String COL_ID = "id";
        public static final String COL_NUMBER = "number";
        /**
         * 数据模型编码
         */
        public static final String COL_DATA_MODEL_NUMBER = "data_model_number";
        /**
         * 数据模型名称
         */
        public static final String COL_DATA_MODEL_NAME = "data_model_name";
        /**
         * 数据模型类型
         */
        public static final String COL_DATA_MODEL_TYPE = "data_model_type";
        /**
         * 数据库
         */
        public static final String COL_DB = "db";
        /**
         * 存储方案
         */
        public static final String COL_STORAGE_SCHEME = "storage_scheme";
        /**
         * 存储方式
         */
        public static final String COL_STORAGE_TYPE = "storage_type";
        /**
         * cron
         */
        public static final String COL_CORN = "corn";
        /**
         * 下次执行时间
         */
        public static final String COL_NEXT_EXECUTE_TIME = "next_execute_time";
        /**
         * 状态
         */
        public static final String COL_STATUS = "status";
        /**
         * 任务状态
         */
        public static final String COL_TASK_STATUS = "task_status";
        /**
         * 模型状态
         */
        public static final String COL_MODEL_STATUS = "model_status";
        /**
         * 创建人
         */
        public static final String COL_CREATOR = "creator";
        /**
         * 创建时间
         */
        public static final String COL_CREATE_TIME = "create_time";
        /**
         * 编辑人
         */
        public static final String COL_MODIFIER = "modifier";
        /**
         * 编辑时间
         */
        public static final String COL_MODIFIED_TIME = "modified_time";
    }

    /**
     * Execution monitor columns. It shares id, number, db, create_time and modified_time with
     * TaskList, but model columns use a model_ prefix instead of data_model_.
     */
    public static class TaskMonitorList {
        public static final String COL_ID = "id";
        public static final String COL_NUMBER = "number";
        public static final String COL_MODEL_NUMBER = "model_number";
        public static final String COL_MODEL_NAME = "model_name";
        public static final String COL_MODEL_TYPE = "model_type";
        public static final String COL_DB = "db";
        public static final String COL_EXECUTE_TYPE = "execute_type";
        public static final String COL_CREATE_TIME = "create_time";
        public static final String COL_MODIFIED_TIME = "modified_time";
        public static final String COL_PERCENT = "percent";
        public static final String COL_COST_TIME = "cost_time";
        public static final String COL_VARIABLE_PARAMS = "variable_params";
        public static final String COL_DATA_COUNT = "data_count";
        public static final String COL_LOG = "log";
        public static final String COL_EXECUTOR = "executor";
    }

    /**
     * Unlike TaskList, the audit columns end in field (createrfield, modifydatefield), so column
     * names are not interchangeable across these lists.
     */
    public static class DeployManage {
        public static final String COL_ID = "id";
        public static final String COL_NUMBER = "number";
        public static final String COL_NAME = "name";
        public static final String COL_CREATOR = "createrfield";
        public static final String COL_CREATE_TIME = "createdatefield";
        public static final String COL_MODIFIER = "modifierfield";
        public static final String COL_MODIFIED_TIME = "modifydatefield";
        public static final String COL_DATA_MODEL_ID = "linkedmodelid";
        public static final String COL_TABLE = "table";
        public static final String COL_DESCRIPTION = "description";
        public static final String COL_VERSION = "version";
        public static final String COL_CONTENT = "content";
    }

    /**
     * 数据实体epdm_analysis_func_undm,也就是“关联运算字段”里的字段
     */
    public enum EpdmAnalysisFuncEnum {
        /**
         * Constant names are the field keys as written, lowercase, because s() returns name();
         * renaming a constant changes the key.
         */
        field,
        script,//获取field标识，获取script标识
        returntype,
        fieldname,
        modelid;

        public String s() {
            return name();
        }
    }
}
