package com.pelsalio.chealth.thirdparty;

/**
 * The app-wide debug flag (AppContext turns it off at start), and the Alipay order helpers of the
 * pay page: the order string, its signature and the signature type.
 */
public class DebugSwitch {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * The order string PayTask.pay takes: the order's own fields as key="value" pairs joined by
     * '&'. The merchant's partner and seller ids belong here too; this build has none.
     */
    public static String getOrderInfo(String subject, String body, String price, String orderSn) {
        return "out_trade_no=\"" + orderSn + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + price + "\"";
    }

    /**
     * The RSA signature of the order string, made with the merchant's private key. The app ships
     * no key, so there is nothing to sign with: the signature is empty, and Alipay leaves the order
     * unpaid.
     */
    public static String sign(String content) {
        return "";
    }

    public static String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
