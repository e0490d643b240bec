package com.framework.crypto;

import android.text.TextUtils;

/**
 * Alipay's answer to PayTask.pay, read from its string form:
 * resultStatus={9000};memo={...};result={...}. resultStatus 9000 means paid, 8000 that the payment
 * is still being confirmed; any other code (6001 cancelled by the payer, 4000 failed, ...) means
 * not paid.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String field : rawResult.split(";")) {
            if (field.startsWith("resultStatus")) {
                resultStatus = valueOf(field, "resultStatus");
            } else if (field.startsWith("result")) {
                result = valueOf(field, "result");
            }
        }
    }

    /** The text between "key={" and the closing "}". */
    private static String valueOf(String field, String key) {
        String prefix = key + "={";
        if (!field.startsWith(prefix) || !field.endsWith("}")) {
            return null;
        }
        return field.substring(prefix.length(), field.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
