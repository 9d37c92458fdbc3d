/*
 * The constructor only stores the text, and the getters stay null until parse runs. parse walks
 * through the key={value} pairs, keeps the three known keys and ignores any others.
 */
package com.cybeno.greatwall.service.alipay;

/**
 * Parses the Alipay SDK result text: resultStatus={..};memo={..};result={..}.
 */
public class AlipayPayResult {

    private final String raw;
    private String resultStatus;
    private String memo;
    private String result;

    public AlipayPayResult(String raw) {
        this.raw = raw;
    }

    /** Each value runs from "={" to the next "};" (or the last "}"), so ";" inside a value is kept. */
    public void parse() {
        if (raw == null) {
            return;
        }
        int pos = 0;
        while (pos < raw.length()) {
            int eq = raw.indexOf("={", pos);
            if (eq < 0) {
                break;
            }
            // Example: in "resultStatus={9000};memo={};result={x}", resultStatus gets 9000 and
            // memo gets an empty value. The last pair has no "};", so its end is the final "}",
            // which gives x.
            int end = raw.indexOf("};", eq);
            if (end < 0) {
                end = raw.lastIndexOf('}');
            }
            // The loop stops when the closing brace lies before the value's start, as with a "={"
            // that has no later "}".
            if (end < eq + 2) {
                break;
            }
            // The key is everything from pos up to "={", so stray text before the first key makes
            // that key unknown.
            String key = raw.substring(pos, eq).trim();
            String value = raw.substring(eq + 2, end);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
            // This skips the two characters of "};". After the last pair it runs past the end,
            // which ends the loop.
            pos = end + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
