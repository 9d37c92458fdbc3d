/*
 * Checks how a payment result string is split into status, memo and result. Each value is taken
 * between the outer braces that follow its key, so semicolons and nested braces inside stay. Empty
 * braces give an empty string, and a null input leaves every field null.
 */
package com.cybeno.greatwall.service.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AlipayPayResultTest {

    @Test
    public void readsEachBracedValueKeepingSemicolonsInside() {
        // Only the outermost braces are removed from result, so its JSON object keeps its own
        // braces.
        AlipayPayResult result = new AlipayPayResult("resultStatus={9000};memo={paid; thanks};result={{\"code\":\"10000\"}}");
        result.parse();
        assertEquals("9000", result.getResultStatus());
        assertEquals("paid; thanks", result.getMemo());
        assertEquals("{\"code\":\"10000\"}", result.getResult());

        AlipayPayResult empty = new AlipayPayResult("resultStatus={6001};memo={};result={}");
        empty.parse();
        assertEquals("6001", empty.getResultStatus());
        assertEquals("", empty.getMemo());

        AlipayPayResult none = new AlipayPayResult(null);
        none.parse();
        assertNull(none.getResultStatus());
    }
}
