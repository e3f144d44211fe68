/*
 * Builds a signed order string for PayTask's payment call, runs that call on a new thread, and
 * reports the outcome to a PayCallback through a Handler. Both public pay methods store the
 * callback in one shared field and then call the private pay(map). pay(map) builds the order from
 * fixed fields and map values, signs it, URL-encodes the signature, and appends it with the sign
 * type. Because the callback is a single field, starting a second payment before the first reports
 * back sends the first result to the second callback.
 */
package com.tv.galsalia.zfb;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tv.galsalia.utils.NativeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class PayUtils {
    private Context context;
    /**
     * Message codes that tell pay results apart from account-check results in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The context is cast to Activity for PayTask on the worker thread, so it must be an Activity.
     */
    public PayUtils(Context context) {
        this.context = context;
    }

    /**
     * The keys stored here are the exact keys getOrderInfo reads back.
     */
    public void pay(String WIDout_trade_no, String WIDsubject, String WIDdesc, String WIDtotal_fee, String notify_url, String return_url, PayCallback payCallback) throws UnsupportedEncodingException {
        this.payCallback = payCallback;

        // 订单
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("WIDout_trade_no", WIDout_trade_no);// "WIDout_trade_no"
        map.put("WIDsubject", WIDsubject);// "WIDsubject"
        map.put("WIDdesc", WIDdesc);// "WIDdesc"
        map.put("WIDtotal_fee", WIDtotal_fee);// "WIDtotal_fee"
        map.put("notify_url", notify_url);// "notify_url"
        map.put("return_url", return_url);// "return_url"
        pay(map);
    }

    /**
     * The map must use the same six keys as the other overload. notify_url and return_url pass
     * through URLEncoder.encode, which throws NullPointerException on null. Any other missing key
     * is inserted as the text null by string concatenation.
     */
    public void pay(HashMap<String, String> map, PayCallback payCallback) throws UnsupportedEncodingException {
        this.payCallback = payCallback;
        pay(map);
    }

    private void pay(HashMap<String, String> map) throws UnsupportedEncodingException {
        // 订单
        String orderInfo = getOrderInfo(map);

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // UTF-8 is always supported, so the catch cannot run in practice; if it did, the unencoded
        // signature would be used.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        // The payment string has the shape
        // partner="…"&…&return_url="…"&sign="<encoded>"&sign_type="RSA". The signature covers the
        // order fields only, not sign_type.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((Activity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The raw result string goes to mHandler as SDK_PAY_FLAG, so the callback runs on
                // the Handler's thread and not on this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private String sign(String content) {
        // SignUtils signs with the private key supplied by NativeUtils; the result is URL-encoded
        // by the caller.
        return SignUtils.sign(content, NativeUtils.getZFBRSAPRIVATE());
    }

    /**
     * create the order info. 创建订单信息
     */
    private String getOrderInfo(HashMap<String, String> map) throws UnsupportedEncodingException {
        // 合作者身份ID
        String orderInfo = "partner=" + "\"" + NativeUtils.getZFBPARTNER() + "\"";

        // 卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + NativeUtils.getZFBSELLER() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + map.get("WIDout_trade_no") + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + map.get("WIDsubject") + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + map.get("WIDdesc") + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + map.get("WIDtotal_fee") + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + URLEncoder.encode(map.get("notify_url"), "utf-8") + "\"";

        // 接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间：30分钟
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=" + "\"" + URLEncoder.encode(map.get("return_url"), "utf-8") + "\"";

        // Each value is wrapped in double quotes and joined with &. Only notify_url and return_url
        // are URL-encoded; the other map values are inserted as given.
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the signature, so it is outside the signed content.
        return "sign_type=\"RSA\"";
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs PayUtils, and that
     * thread must have one.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Only the pay and check codes are handled; any other code is ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为"9000"则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Exactly one of the three callbacks runs per payment. A "9000" status
                        // goes to paySuccess, "8000" goes to payResultCheck, and anything else,
                        // including an empty status, goes to payFail.
                        payCallback.paySuccess(payResult);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            payCallback.payResultCheck(payResult);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            payCallback.payFail(payResult);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    // check boxed the flag into a Boolean; it is unboxed here for the primitive
                    // parameter.
                    payCallback.payLocalChek((Boolean) msg.obj);
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    private PayCallback payCallback;

    /**
     * Every method is called on mHandler's thread.
     */
    public interface PayCallback {
        void paySuccess(PayResult payResult);

        void payResultCheck(PayResult payResult);

        void payFail(PayResult payResult);

        void payLocalChek(boolean isExist);
    }

    /**
     * check whether the device has authentication alipay account.
     * 查询终端设备是否存在支付宝认证账户
     */
    private void check(final Context context) {
        // Runs checkAccountIfExist on a new thread and posts its boolean as SDK_CHECK_FLAG, so the
        // result arrives through payLocalChek.
        Runnable checkRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask((Activity) context);
                // 调用查询接口，获取查询结果
                boolean isExist = payTask.checkAccountIfExist();

                Message msg = new Message();
                msg.what = SDK_CHECK_FLAG;
                msg.obj = isExist;
                mHandler.sendMessage(msg);
            }
        };

        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();

    }
}
