// Stand-in for the Alipay SDK's PayTask (not served by any registry here): only the members this app calls.
// No payment can be made from this build: pay() always answers "not paid".
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * pay(orderInfo, showLoading) returns Alipay's result string, made of key={value} fields joined by
 * ';': resultStatus={...};memo={...};result={...}. This stand-in never reaches Alipay, so every
 * answer is the unpaid one, resultStatus 6001 (the payer did not complete the payment). Only a
 * test's own call to setAnswerForTest may put another answer in its place; no app code calls it.
 */
public class PayTask {

    public static final String UNPAID = "resultStatus={6001};memo={未完成支付：此版本不连接支付宝};result={}";

    private static volatile String answerForTest;

    /** The Activity would host Alipay's own screens; this stand-in shows none. */
    public PayTask(Activity activity) {
    }

    /** Called on a worker thread by the app; returns the result string at once. */
    public String pay(String orderInfo, boolean showLoading) {
        String answer = answerForTest;
        return answer != null ? answer : UNPAID;
    }

    /** For tests only: the string that pay() returns from now on; null goes back to the unpaid answer. */
    public static void setAnswerForTest(String answer) {
        answerForTest = answer;
    }
}
