/*
 * Parses the raw pay result once, in the constructor, into the status, the result text and two of
 * its parameters; the getters only return what was stored. getPart cuts each braced part out of
 * the raw string, and getParam then searches the result part for out_trade_no and total_fee. If
 * there is no result part, the order id and amount are never searched and stay null.
 */
package org.prinelix.relativity.message.receiver.alipay;

/**
 * Reads the string PayTask.pay returns:
 * resultStatus={9000};memo={...};result={...&out_trade_no="..."&...&total_fee="0.01"&...}.
 * A part that is missing reads as null.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String orderId;
    private String amount;

    public PayResult(String rawResult) {
        resultStatus = getPart(rawResult, "resultStatus");
        result = getPart(rawResult, "result");
        if (result != null) {
            orderId = getParam(result, "out_trade_no");
            amount = getParam(result, "total_fee");
        }
    }

    /**
     * The text between key={ and the next "};", or the last "}" for the final part.
     */
    private static String getPart(String raw, String key) {
        // The key is matched anywhere in the string, not only at the start of a part.
        int start = raw.indexOf(key + "={");
        if (start < 0) {
            return null;
        }
        // Skips the key and the two characters = and {. For the key resultStatus, which has 12
        // characters, the value starts 14 characters after the match.
        start += key.length() + 2;
        int end = raw.indexOf("};", start);
        if (end < 0) {
            // The final part has no following "};", so it ends at the last closing brace in the
            // whole string.
            end = raw.lastIndexOf('}');
        }
        // If that brace lies before start, end < start and the result is null, so substring never
        // gets a reversed range.
        return end < start ? null : raw.substring(start, end);
    }

    /**
     * The value of key="value" among the &-separated pairs, without its quotes.
     */
    private static String getParam(String result, String key) {
        // Pairs are tried in order and the first one whose name matches wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith(key + "=")) {
                String value = pair.substring(key.length() + 1);
                // Quotes are stripped only when both ends have one. For example, total_fee="0.01"
                // gives 0.01, while total_fee=0.01 is returned unchanged.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }
}
