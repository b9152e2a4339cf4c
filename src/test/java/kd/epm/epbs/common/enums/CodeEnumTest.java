/*
 * Checks codes, labels and lookups across many enums and constant classes. These include
 * table-column descriptors as maps, rule, event and period codes with Jackson reading and writing,
 * operation labels, business model type codes, catalog presets and their filters, form field
 * enums, error messages and constant values. Some tests register entity metadata first. The one
 * test that changes an enum constant's name puts it back in a finally block, because the constant
 * is shared by the whole JVM.
 */
package kd.epm.epbs.common.enums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.epm.epbs.common.constant.DimConstant;
import kd.epm.epbs.common.constant.FormulaConstant;
import kd.epm.epbs.common.constant.IntegratedModeConstants;
import kd.epm.epbs.common.constant.PatternConstant;
import kd.epm.epbs.common.constant.epdm.DataEngineErrorCode;
import kd.epm.epbs.common.enums.RuleStatusEnum.RuleLogicStatusEnum;
import kd.epm.epbs.common.enums.epdm.CataLogPresetEnum;
import kd.epm.epbs.common.enums.form.EpdmDatamodelEnum;
import kd.epm.epbs.common.enums.form.EpdmDmPresetEnum;
import kd.epm.epbs.common.enums.model.BizModelCreateTypeEnum;
import kd.epm.epbs.common.enums.model.EpicBizModelTypeEnum;
import kd.epm.epbs.common.enums.model.FacTabFieldDefEnum;
import kd.epm.epbs.common.enums.model.RefBizTypeEnum;
import kd.epm.epbs.common.enums.rules.CrossPeriodTypeEnum;
import kd.epm.epbs.common.error.CommonErrorCode;

public class CodeEnumTest {

    // ENUM-7
    @Test
    public void erTableColumns() {
        // The map gives datatype, required flag and Chinese content. CREATOR has no datalen key at
        // all, while ID carries datalen 11.
        Map<String, Object> creator = ErTableColEnum.CREATOR.toMap();
        assertEquals("long", creator.get("datatype"));
        assertEquals("N", creator.get("required"));
        assertEquals("创建人", creator.get("content"));
        assertFalse(creator.containsKey("datalen"));
        assertEquals(11, ErTableColEnum.ID.toMap().get("datalen"));
        // Unknown codes such as "xx" are dropped. Matches keep the caller's spelling and order and
        // are joined by commas with no spaces.
        assertEquals("creatorid,Modifierid", ErTableColEnum.getMatchingCodes(Arrays.asList("creatorid", "xx", "Modifierid")));
        assertTrue(ErTableColEnum.getAllFields().contains("fmeasures"));
        assertEquals("CreateTime,TransDirection,Measures", ErTableColEnum.getMatchingCodes(Arrays.asList("CreateTime", "TransDirection", "Measures")));
    }

    // ENUM-8
    @Test
    public void ruleEventAndPeriodCodes() throws Exception {
        // The string "7" resolves to CONFIG_PCCALC, whose numeric type is 7.
        assertEquals(RuleTypeEnum.CONFIG_PCCALC, RuleTypeEnum.getEnumFromValue("7"));
        assertEquals(7, RuleTypeEnum.CONFIG_PCCALC.getType());
        // getMenuName reads the display name of the emr_pccalcrule_list entity, so that entity is
        // registered first.
        MainEntityType menu = new MainEntityType();
        menu.setName("emr_pccalcrule_list");
        menu.setDisplayName(new LocaleString("计算规则"));
        MetadataServiceHelper.registerDataEntityType(menu);
        assertEquals("计算规则", RuleTypeEnum.CONFIG_PCCALC.getMenuName());
        ObjectMapper om = new ObjectMapper();
        // Jackson reads and writes these values by their string codes: "3" and "9" read back as
        // enum constants, and Submited is written as "2".
        assertEquals(RuleLogicStatusEnum.DisEnabled, om.readValue("\"3\"", RuleLogicStatusEnum.class));
        assertEquals(RuleLogicStatusEnum.SaveUnSubmit, om.readValue("\"9\"", RuleLogicStatusEnum.class));
        assertEquals("\"2\"", om.writeValueAsString(RuleLogicStatusEnum.Submited));
        assertEquals(EventTypeEnum.C1, EventTypeEnum.getEventTypeEnumByType("c"));
        assertEquals("自定义规则", EventTypeEnum.C1.getEventName());
        // An unknown code such as 99 falls back to U0 instead of failing.
        assertEquals(EventTypeEnum.U0, EventTypeEnum.getEventTypeEnumByCode(99));
        assertEquals(CrossPeriodTypeEnum.YTD, CrossPeriodTypeEnum.getByValue("ytd"));
        try {
            // An unknown value throws KDBizException, and the message quotes the value.
            CrossPeriodTypeEnum.getByValue("x");
            fail();
        } catch (KDBizException e) {
            assertEquals("未找到值为“x”的跨期类型枚举，请检查数据。", e.getMessage());
        }
    }

    // ENUM-9
    @Test
    public void keysAndLabels() {
        OperationTypeEnum op = OperationTypeEnum.MC_SCHEME_EXECUTE;
        assertEquals("mc_scheme_execute", op.getOpKey());
        assertEquals("执行分发", op.getNameString());
        MultiLangEnumBridge old = op.getName();
        try {
            // The constant is shared, so the old name is put back in finally even if the assertion
            // fails.
            op.setName(new MultiLangEnumBridge("分发", "x", "epm-epbs-common"));
            assertEquals("分发", op.getNameString());
        } finally {
            op.setName(old);
        }
        assertEquals("第三方应用id", EpicParamEnum.APP_ID.getName().loadKDString());
        assertEquals("选择字段", BizModelCreateTypeEnum.NEW_FIELD.getName().loadKDString());
        assertEquals("【业务规则】", RefBizTypeEnum.BIZRULE.getName().loadKDString());
        assertEquals(ModelUserTypeEnum.USERGROUP, ModelUserTypeEnum.indexOfVal("2"));
        assertEquals(ModelUserTypeEnum.USER, ModelUserTypeEnum.indexOfType("bos_user"));
        assertEquals("用户", ModelUserTypeEnum.USER.getDesc().loadKDString());
    }

    // ENUM-10
    @Test
    public void bizModelTypeCode() {
        // There is an overload whose third argument is a Long. With 0L the code "2" stays "2",
        // while the boolean pair true, true turns "2" into "4". A null code with false, false
        // gives "1".
        assertEquals("3", EpicBizModelTypeEnum.resolveValue("1", true, false));
        assertEquals("4", EpicBizModelTypeEnum.resolveValue("2", true, true));
        assertEquals("2", EpicBizModelTypeEnum.resolveValue("2", true, 0L));
        assertEquals("1", EpicBizModelTypeEnum.resolveValue(null, false, false));
        assertEquals(EpicBizModelTypeEnum.RELATION, EpicBizModelTypeEnum.getByValue("2"));
        assertEquals("拓展多维模型", EpicBizModelTypeEnum.getDesc("3"));
        // A code with no matching value is returned as its own description.
        assertEquals("9", EpicBizModelTypeEnum.getDesc("9"));
    }

    // ENUM-11
    @Test
    public void catalogPresets() {
        // There is one number per constant, and the first is EPM_759F7B55.
        assertEquals(CataLogPresetEnum.values().length, CataLogPresetEnum.allNumbers().size());
        assertEquals("EPM_759F7B55", CataLogPresetEnum.allNumbers().get(0));
        // Only the full slash-separated long number matches, so its last segment alone returns
        // null.
        assertEquals(CataLogPresetEnum.EPM_RPT, CataLogPresetEnum.getByLongNumber("INDUSTRY/EPM_759F7B55/EPM_656BE9A9/EPM_F42B94A4"));
        assertNull(CataLogPresetEnum.getByLongNumber("EPM_F42B94A4"));
        // The filter hides one catalog by id != that id.
        QFilter f = CataLogPresetEnum.hideCatalogFilter();
        assertEquals("id", f.getProperty());
        assertEquals("!=", f.getCP());
        assertEquals(5691648588000733298L, f.getValue());
        assertEquals("catalog", CataLogPresetEnum.hideModelFilter().getProperty());
    }

    // ENUM-12
    @Test
    public void formEnums() {
        assertEquals("epdm_dm_preset", EpdmDmPresetEnum.getFormId());
        assertEquals("epdm_datamodel", EpdmDatamodelEnum.getFormId());
        assertEquals("pid", EpdmDmPresetEnum.get(1).s());
        // id.vals() holds 31 entries, so valid indexes run from 0 to 30, and index 31 throws with
        // both the index and the size in the message.
        assertEquals(31, EpdmDmPresetEnum.id.vals().length);
        try {
            EpdmDmPresetEnum.get(31);
            fail();
        } catch (KDBizException e) {
            assertEquals("下标越界：index:31， size: 31。", e.getMessage());
        }
    }

    // ENUM-13
    @Test
    public void errorCodes() {
        // The argument is put into the message template, and the code is "20003".
        ErrorCode code = CommonErrorCode.FORMULA_NOT_REGISTER_ERROR.create("f1");
        assertEquals("20003", code.getCode());
        assertEquals("公式“f1”未注册。", code.getMessage());
        // SAVE_RULE_ERROR's message is its argument as given, while FORMULA_PARSE_ERROR's fixed
        // message ignores its argument. With no argument, VIOLATE_UNIQUE gives an empty message.
        assertEquals("name used", CommonErrorCode.SAVE_RULE_ERROR.create("name used").getMessage());
        assertEquals("表达式存在语法错误。", CommonErrorCode.FORMULA_PARSE_ERROR.create("ignored").getMessage());
        assertEquals("", CommonErrorCode.VIOLATE_UNIQUE.create().getMessage());
    }

    // ENUM-14
    @Test
    public void constants() {
        assertEquals("FMONEY", DimConstant.MEASURE_KEY);
        // "__src" is appended to the measure name, isSourceMeasure recognises that suffix, and
        // null gives false.
        assertEquals("m__src", FacTabFieldDefEnum.getSourceMeasureName("m"));
        assertTrue(FacTabFieldDefEnum.isSourceMeasure("m__src"));
        assertFalse(FacTabFieldDefEnum.isSourceMeasure(null));
        assertEquals("金额字段", FacTabFieldDefEnum.FIELD_MONEY.getName());
        assertEquals(0, FormulaConstant.Zero.signum());
        assertTrue(PatternConstant.NUMBER_PATTERN.matcher("123").matches());
        // find, not matches, is used, so one Chinese character inside a mixed string is enough.
        assertTrue(PatternConstant.CHINESE_PATTERN.matcher("a中").find());
        assertEquals("601000", DataEngineErrorCode.UPSERT_1000);
        assertEquals("epdm_integrated_mode", IntegratedModeConstants.DESIGN_FORM_ID);
    }
}
