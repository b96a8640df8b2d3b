/*
 * Splits the payment reply on semicolons and keeps the braced text of its status and result
 * fields; other fields, or an empty reply, leave both null.
 */
package com.example.administrator.baikangxing.utils;

import android.text.TextUtils;

/**
 * 支付宝支付返回的结果：形如 resultStatus={9000};memo={...};result={...} 的字符串，取出其中的状态和结果
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // Tested first, since "resultStatus" also starts with "result".
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    /** The text between the braces of key={value}. */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Takes from just after "key={" to the last "}": "resultStatus={9000}" gives substring(14,
        // 18), that is "9000".
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
