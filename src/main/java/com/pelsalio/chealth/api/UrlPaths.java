/*
 * Keeps the relative endpoint paths HealthApi calls, built by joining group prefixes (system/,
 * user/, three/, medicine/, mall/) with endpoint names. Paths ending in a slash expect the caller
 * to append an id, session id or page; those without one take a buildPath suffix or are used as
 * they stand. Several getters return identical strings, so list, item and delete calls share one
 * base and differ by HTTP method or extra segments. Only the home-page getter yields an absolute
 * URL, whose base comes from a system property.
 */
package com.pelsalio.chealth.api;

/**
 * Package-private with only static getters, so these paths stay internal to the api package.
 */
class UrlPaths {

    /**
     * Prefix constants sit between the getters; as static final fields they are set before any
     * getter runs, so their placement does not matter.
     */
    private static final String SYSTEM_PATH = "system/";

    static String getCheckVersionPath() {
        return SYSTEM_PATH + "check-v";
    }

    private static final String USER_PATH = "user/";

    /**
     * reg, getCode, login, forGetPwd, userInfo and login-outh carry no group prefix, unlike the
     * user/ paths around them.
     */
    static String getRegPath() {
        return "reg";
    }

    static String getCodePath() {
        return "getCode";
    }

    static String getLoginPath() {
        return "login";
    }

    static String getLoginPhonePath() {
        return USER_PATH + "login-phone";
    }

    static String getIsLoginPath() {
        return USER_PATH + "is-login";
    }

    static String getConnPath() {
        return USER_PATH + "conn";
    }

    static String getLoginOuthPath() {
        return "login-outh";
    }

    static String getForgetPwdPath() {
        return "forGetPwd";
    }

    static String getUserInfoAltPath() {
        return "userInfo";
    }

    static String getUserInfoPath() {
        return USER_PATH + "user-info";
    }

    static String getPwdEditPath() {
        return USER_PATH + "pwd-edit";
    }

    static String getAddressListPath() {
        // Returns the same user/address/ string as getAddressItemPath; list and delete are told
        // apart by HTTP method and the extra id segment.
        return USER_PATH + "address/";
    }

    static String getAddressDefaultPath() {
        return USER_PATH + "address-default/";
    }

    static String getAddressPath() {
        return USER_PATH + "address";
    }

    static String getAddressItemPath() {
        return USER_PATH + "address/";
    }

    static String getAddressEditPath() {
        return USER_PATH + "address-edit";
    }

    // three path
    private static final String THREE_PATH = "three/";

    /**
     * report/ and abnormal/ end in a slash because HealthApi appends the session id, and for
     * reports the page too.
     */
    static String getReportPath() {
        return THREE_PATH + "report/";
    }

    static String getAbnormalPath() {
        return THREE_PATH + "abnormal/";
    }

    // medicine
    private static final String MEDICINE_PATH = "medicine/";

    static String getMedicineInfoPath() {
        return MEDICINE_PATH + "medicine-info";
    }

    static String getMedicineSearchPath() {
        return MEDICINE_PATH + "search";
    }

    static String getRemindPath() {
        return MEDICINE_PATH + "remind";
    }

    /**
     * Identical to getRemindPath, so reminder uploads and fetches hit the same path.
     */
    static String getRemindAltPath() {
        return MEDICINE_PATH + "remind";
    }

    static String getRecordPath() {
        return MEDICINE_PATH + "record";
    }

    static String getRecordOnePath() {
        return MEDICINE_PATH + "record-one-hw";
    }

    static String getMedicineByNamePath() {
        // Yields medicine/medicine/, to which the session id is appended; it differs from
        // getMedicinePath only by the trailing slash.
        return MEDICINE_PATH + "medicine/";
    }

    static String getMedicineInfoByIdPath() {
        return MEDICINE_PATH + "medicine-info/";
    }

    static String getMedicinePath() {
        return MEDICINE_PATH + "medicine";
    }

    // mall path
    private static final String MALL_PATH = "mall/";

    /**
     * Mall getters with a trailing slash expect segments to follow: a page, a category and page, a
     * session id, or a session id then an item id.
     */
    static String getProductPath() {
        return MALL_PATH + "product/";
    }

    static String getProductCategoryPath() {
        return MALL_PATH + "product-c/";
    }

    static String getMallTopPath() {
        return MALL_PATH + "top";
    }

    static String getMallIndexPath() {
        return MALL_PATH + "top-index";
    }

    static String getCategoryPath() {
        return MALL_PATH + "category/";
    }

    static String getCartPath() {
        return MALL_PATH + "cart";
    }

    /**
     * getCartItemPath and getCartDeletePath are the same string, as are getOrderItemPath and
     * getOrderDeletePath; the caller's HTTP method decides the action.
     */
    static String getCartItemPath() {
        return MALL_PATH + "cart/";
    }

    static String getCartEditPath() {
        return MALL_PATH + "cart-edit";
    }

    static String getCartDeletePath() {
        return MALL_PATH + "cart/";
    }

    static String getOrderPath() {
        return MALL_PATH + "order";
    }

    static String getOrderItemPath() {
        return MALL_PATH + "order/";
    }

    static String getOrderConfirmPath() {
        return MALL_PATH + "order-d";
    }

    static String getOrderDeletePath() {
        return MALL_PATH + "order/";
    }

    static String getOrderRemindPath() {
        return MALL_PATH + "order-remind";
    }

    static String getOrderStatusPath() {
        return MALL_PATH + "order-q";
    }

    static String getWeixinPath() {
        return MALL_PATH + "weixin/";
    }

    // three path


    static String getMetricNPath() {
        // Single-letter endpoints under three/, used by the uric-acid (n) and cholesterol (d)
        // uploads.
        return THREE_PATH + "n";
    }

    static String getMetricDPath() {
        return THREE_PATH + "d";
    }

    static String getXuetangPath() {
        return THREE_PATH + "xuetang";
    }

    static String getRecordPathEmpty() {
        return "";
    }

    /** The blood-pressure upload (血压). */
    static String getXueyaPath() {
        return THREE_PATH + "xueya";
    }

    static String getWeightPath() {
        return THREE_PATH + "weight";
    }

    static String getXueyangPath() {
        // Upload paths for the four list-based uploads have no slash; their Detail twins below add
        // one for the session id and page.
        return THREE_PATH + "xueyang";
    }

    static String getEcgPath() {
        return THREE_PATH + "ecg";
    }

    static String getUrinalysisPath() {
        return THREE_PATH + "urinalysis";
    }

    static String getTizhichengPath() {
        return THREE_PATH + "tizhicheng";
    }

    static String getXueyangDetailPath() {
        return THREE_PATH + "xueyang/";
    }

    static String getTizhichengDetailPath() {
        return THREE_PATH + "tizhicheng/";
    }

    static String getHomePagePath() {
        // Takes the base from the chealth.api system property, falling back to a built-in default,
        // and appends a query with two %s slots that fetchHomePage fills with String.format,
        // pageNo first.
        return System.getProperty("chealth.api", "http://portal.example/") + "json/white/applocal/mediafocus?pageNo=%s&PageSize=%s";
    }

    static String getEcgDetailPath() {
        return THREE_PATH + "ecg/";
    }

    static String getUrinalysisDetailPath() {
        return THREE_PATH + "urinalysis/";
    }

    static String getPostPath() {
        // system/ prefixes this feedback endpoint, the version check and url-wei/.
        return SYSTEM_PATH + "post";
    }

    static String getWeiUrlPath() {
        return SYSTEM_PATH + "url-wei/";
    }
}
