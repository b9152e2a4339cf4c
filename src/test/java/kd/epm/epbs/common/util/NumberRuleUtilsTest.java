/*
 * Checks NumberRuleUtils' format rules on sample numbers and its duplicate detection against a
 * saved row. The second test registers a basedata type keyed by number, saves A01, and tries the
 * id-based, view-based and bill checks. It deletes the row and the type in finally, so a failed
 * assertion leaves nothing behind.
 */
package kd.epm.epbs.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.mvc.base.BaseView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.epm.epbs.common.mock.DataModelMocker;

public class NumberRuleUtilsTest {

    // UTIL-5
    @Test
    public void checksNumbers() {
        // Hyphen, underscore, letters and digits pass, but a leading underscore or a dot fails.
        assertTrue(NumberRuleUtils.checkNumber("a-1_b"));
        assertFalse(NumberRuleUtils.checkNumber("_a"));
        assertFalse(NumberRuleUtils.checkNumber("a.b"));
        assertTrue(NumberRuleUtils.getMessage().contains("半角下划线开头"));
        // The short form refuses digits, so "ab1" fails where "abc" passes.
        assertTrue(NumberRuleUtils.checkShortNumber("abc"));
        assertFalse(NumberRuleUtils.checkShortNumber("ab1"));
        // V2 allows dots and hyphens inside a number but not a leading dot or a doubled dot. ALL
        // is refused even though its characters pass, and checkKeyWords refuses None.
        assertTrue(NumberRuleUtils.checkNumberV2("a.b-1"));
        assertFalse(NumberRuleUtils.checkNumberV2(".a"));
        assertFalse(NumberRuleUtils.checkNumberV2("a..b"));
        assertFalse(NumberRuleUtils.checkNumberV2("ALL"));
        assertFalse(NumberRuleUtils.checkKeyWords("None"));
        // the V2 message refuses a leading hyphen
        assertTrue(NumberRuleUtils.getMessageV2().contains("半角横线开头"));
        assertFalse(NumberRuleUtils.checkNumberV2("-abc"));
    }

    // UTIL-6
    @Test
    public void refusesRepeatedNumbers() {
        BasedataEntityType type = new BasedataEntityType("t_numrule");
        type.setNumberProperty("number");
        EntityMetadataCache.putDataEntityType(type);
        DynamicObject stored = BusinessDataServiceHelper.newDynamicObject("t_numrule");
        stored.set("number", "A01");
        SaveServiceHelper.save(new DynamicObject[]{stored});
        try {
            // With 0 as the own id, the stored A01 counts as a repeat and the message names the
            // number. Passing the stored row's id excludes that row, so nothing is reported.
            assertTrue(NumberRuleUtils.checkIfRepeat("t_numrule", "A01", 0L).get().contains("A01"));
            assertFalse(NumberRuleUtils.checkIfRepeat("t_numrule", "A01", stored.getPkValue()).isPresent());

            DynamicObject edited = BusinessDataServiceHelper.newDynamicObject("t_numrule");
            edited.set("id", stored.getPkValue());
            edited.set("number", "A01");
            BaseView view = new BaseView();
            view.setEntityId("t_numrule");
            view.setModel(DataModelMocker.getDataModel(edited));
            // In EDIT status the view holds the stored row itself, so there is no repeat. The same
            // data in ADDNEW status counts as a repeat and shows a tip naming A01.
            view.getFormShowParameter().setStatus(OperationStatus.EDIT);
            assertFalse(NumberRuleUtils.checkIfRepeat(view));
            view.getFormShowParameter().setStatus(OperationStatus.ADDNEW);
            assertTrue(NumberRuleUtils.checkIfRepeat(view));
            assertTrue(view.getTipNotifications().get(0).contains("A01"));
            // checkBillNumber gives true when handed the stored row's id and false when the id is
            // null.
            assertTrue(NumberRuleUtils.checkBillNumber(view, "t_numrule", stored.getPkValue()));
            assertFalse(NumberRuleUtils.checkBillNumber(view, "t_numrule", null));
        } finally {
            DeleteServiceHelper.delete(stored.getDynamicObjectType(), new Object[]{stored.getPkValue()});
            EntityMetadataCache.removeDataEntityType("t_numrule");
        }
    }
}
