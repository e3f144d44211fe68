/*
 * Parses the raw payment result by splitting it on ";" and keeping the text between a known prefix
 * and the last "}" of each part. For "resultStatus={9000};memo={};result={abc}" this gives "9000"
 * and "abc". Memo is ignored, and empty input leaves both fields null.
 */
package com.tv.galsalia.zfb;

import android.text.TextUtils;

/**
 * 支付宝的支付结果：resultStatus={..};memo={..};result={..}
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String param : rawResult.split(";")) {
            if (param.startsWith("resultStatus={")) {
                resultStatus = getValue(param, "resultStatus={");
            } else if (param.startsWith("result={")) {
                result = getValue(param, "result={");
            }
        }
    }

    private String getValue(String param, String prefix) {
        return param.substring(prefix.length(), param.lastIndexOf("}"));
    }

    /**
     * 9000 支付成功，8000 等待确认，其他为失败
     */
    public String getResultStatus() {
        return resultStatus;
    }

    /**
     * 同步返回的订单信息及签名
     */
    public String getResult() {
        return result;
    }
}
