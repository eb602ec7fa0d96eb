// Stand-in for Alipay's PayTask (com.alipay.sdk.app), which no Maven repository serves. There is
// no Alipay here, so pay answers unpaid at once: resultStatus 6001 (user cancel). Only a test's own
// call to setResultForTest changes that answer. Only what the app calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={};result={}";

    private static volatile String result = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored; Alipay's PayTask pays that order and blocks until the user finishes.
     */
    public String pay(String orderInfo) {
        return result;
    }

    /**
     * For tests only: the string the pay calls that follow answer, in pay's format, e.g.
     * resultStatus={9000};memo={};result={...&out_trade_no="..."&total_fee="0.01"}; null gives the
     * unpaid answer back.
     */
    public static void setResultForTest(String payResult) {
        result = null == payResult ? UNPAID : payResult;
    }
}
