package kd.epm.epbs.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NumberRuleUtilsTest {

    // UTIL-5
    @Test
    public void checksNumbers() {
        assertTrue(NumberRuleUtils.checkNumber("a-1_b"));
        assertFalse(NumberRuleUtils.checkNumber("_a"));
        assertFalse(NumberRuleUtils.checkNumber("a.b"));
        assertTrue(NumberRuleUtils.getMessage().contains("半角下划线开头"));
        assertTrue(NumberRuleUtils.checkShortNumber("abc"));
        assertFalse(NumberRuleUtils.checkShortNumber("ab1"));
        assertTrue(NumberRuleUtils.checkNumberV2("a.b-1"));
        assertFalse(NumberRuleUtils.checkNumberV2(".a"));
        assertFalse(NumberRuleUtils.checkNumberV2("a..b"));
        assertFalse(NumberRuleUtils.checkNumberV2("ALL"));
        assertFalse(NumberRuleUtils.checkKeyWords("None"));
        // the V2 message refuses a leading hyphen
        assertTrue(NumberRuleUtils.getMessageV2().contains("半角横线开头"));
        assertFalse(NumberRuleUtils.checkNumberV2("-abc"));
    }
}
