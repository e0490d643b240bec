/*
 * Builds server addresses and sends HTTP requests for the app. Every address starts from
 * getBaseUrl, which uses the chealth.api system property if it is set. Otherwise it picks the test
 * or production host from the static useTestServer flag. Static getters append fixed page paths.
 * The Session variants then pass the result through addUserParams, which adds the current uid and
 * sid query values. Instance methods prefix apiPath with the v1 API root and wrap it in a
 * GsonRequest, StringRequest or UploadRequest. They hand it to the AppContext request queue,
 * optionally under a tag, and results come back through the given callback or listeners.
 */
package com.pelsalio.chealth.api2;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.framework.util.StringUtils2;
import com.socks.library.KLog;

import framework.aid.AppContext;
import framework.aid.CWHelper;
import framework.aid.UserConfig;
import framework.android.network.api.GsonRequest;
import framework.android.network.api.ResponseCallback;
import framework.android.network.api.StringRequest;
import framework.android.network.JsonParams;
import framework.android.network.multi.UploadRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Holds no instance fields, so the URL helpers are static. The request methods are instance
 * methods, so callers need an ApiClient object to send requests.
 */
public class ApiClient {
    /**
     * Each urinalysis page path ends in "?", so addUserParams can append "uid=..." straight after
     * it without adding a separator.
     */
    private static final String vision = "urinalysis/vision.html?";
    private static final String hb = "urinalysis/hb.html?";
    private static final String whr = "urinalysis/whr.html?";
    private static final String leu = "urinalysis/leu.html?";
    private static final String nit = "urinalysis/nit.html?";
    private static final String ubg = "urinalysis/ubg.html?";
    private static final String pro = "urinalysis/pro.html?";
    private static final String ph = "urinalysis/ph.html?";
    private static final String bld = "urinalysis/bld.html?";
    private static final String sg = "urinalysis/sg.html?";
    private static final String ket = "urinalysis/ket.html?";
    private static final String bil = "urinalysis/bil.html?";
    private static final String glu = "urinalysis/glu.html?";
    private static final String vc = "urinalysis/vc.html?";

    /**
     * Has no trailing "?" and is only returned by getReportUrl, so callers append their own
     * segments or query to it.
     */
    private static final String reportPath = "view/medicine/report/";

    public static final String aboutUrl = "http://www.app.example/html/about.html";//关于网址

    public static final String agreeUrl = "http://www.app.example/html/agree.html";

    // 测试
    private final static String testBaseUrl = "http://test.app.example/";

    private final static String baseUrl = "http://www.app.example/";
    /**
     * Prefix for every request sent by the instance methods. getApiUrl puts it between the base
     * address and the caller's apiPath.
     */
    private static final String apiPathV1 = "index.php/v1/";
    /**
     * Ends in "?" so getStatUrl can append its query pairs directly.
     */
    private static final String tongjiPath = "tongji/index.html?";
    // 分类页面
    private static final String categoryPath = "index.php/view/medicine/category/1";
    private static final String questionPath = "question/index.html?";
    private static final String xywyPath = "xywy/index.html";
    private final static String weightPath = "weight/index.html?";
    private final static String xuetangPath = "trend/xuetang.html?";
    private final static String niaosuanPath = "trend/niaosuan.html?";
    private final static String danguchunPath = "trend/danguchun.html?";
    // 血压页面
    private static final String pressurePath = "pressure/index.html?";
    //应用内协议页面
    private static final String agreementPath = "static/agreement.html";
    // 血氧页面
    private static final String oxygenPath = "oxygen/index.html?";
    // 脉率页面
    private static final String pulseRatePath = "pulse_rate/index.html?";
    // 体重页面
    private static final String tzcWeightPath = "tzc_weight/index.html?";
    // BMI页面
    private static final String tzcBmiPath = "tzc_bmi/index.html?";
    // 脂肪率页面
    private static final String tzcZhifanglvPath = "tzc_zhifanglv/index.html?";
    // 含水率页面
    private static final String tzcWaterPath = "tzc_water/index.html?";
    // 肌肉率页面
    private static final String tzcMusclePath = "tzc_muscle/index.html?";
    // 骨量率页面
    private static final String tzcBonePath = "tzc_bone/index.html?";
    // 内脏率页面
    private static final String tzcOrgansPath = "tzc_organs/index.html?";
    // 基础代谢率页面
    private static final String tzcMetabolicPath = "tzc_metabolic/index.html?";

    // 体温页面
    private static final String temperaturePath = "urinalysis/temperature.html?";

    /**
     * Defaults to true, so the test host is used until setTestServer(false) is called. A set
     * chealth.api system property overrides this flag in either state.
     */
    private static boolean useTestServer = true;

    /**
     * Changes the host for every address built after the call. URLs built before it keep the host
     * they were built with.
     */
    public static void setTestServer(boolean test) {
        useTestServer = test;
    }

    // 系统属性 chealth.api 设置时（如 http://127.0.0.1:8080/）用它作服务器地址
    private static String getBaseUrl() {
        // Read on every call, so setting or clearing the property at runtime takes effect on the
        // next URL built.
        String api = System.getProperty("chealth.api");
        if (api != null) {
            // Returned verbatim and then concatenated with paths, so the property value must end
            // with "/", or paths such as "index.php/v1/" run into the host part.
            return api;
        }
        // With no property set, true selects the test host and false the production host.
        return useTestServer ? testBaseUrl : baseUrl;
    }

    // 给网页链接添加用户uid,sid参数
    private static String addUserParams(String url) {
        // Appends without a leading "?" or "&", so url must already end in "?" or "&". For
        // example, a weight page gives base + "weight/index.html?uid=<CWHelper session
        // id>&sid=<UserConfig session id>". Neither value is URL-encoded.
        return url + "uid=" + CWHelper.getInstance().getSessionId() + "&sid=" + UserConfig.getInstance().getSessionId();
    }

    private static String getApiUrl() {
        return getBaseUrl() + apiPathV1;
    }

    /**
     * Uses "s" as the key for the UserConfig session id, not the "sid" that addUserParams writes,
     * and adds "c". category is appended as given without URL-encoding, so it must already be
     * query-safe.
     */
    public static String getStatUrl(String category) {
        return getTongjiUrl() + "uid=" + CWHelper.getInstance().getSessionId()
                + "&s=" + UserConfig.getInstance().getSessionId() + "&c=" + category;
    }

    private static String getTongjiUrl() {
        return getBaseUrl() + tongjiPath;
    }

    private static String getXuetangUrl() {
        return getBaseUrl() + xuetangPath;
    }

    private static String getNiaosuanUrl() {
        return getBaseUrl() + niaosuanPath;
    }

    private static String getDanguchunUrl() {
        return getBaseUrl() + danguchunPath;
    }

    private static String getWeightUrl() {
        return getBaseUrl() + weightPath;
    }


    private static String getPressureUrl() {
        return getBaseUrl() + pressurePath;
    }

    private static String getOxygenUrl() {
        return getBaseUrl() + oxygenPath;
    }

    private static String getPulseRateUrl() {
        return getBaseUrl() + pulseRatePath;
    }

    private static String getTzcBmiUrl() {
        return getBaseUrl() + tzcBmiPath;
    }

    private static String getTzcWeightUrl() {
        return getBaseUrl() + tzcWeightPath;
    }

    private static String getTzcZhifanglvUrl() {
        return getBaseUrl() + tzcZhifanglvPath;
    }

    private static String getQuestionUrl() {
        return getBaseUrl() + questionPath;
    }

    public static String getAgreementUrl() {
        return getBaseUrl() + agreementPath;
    }

    private static String getXywyUrl() {
        return getBaseUrl() + xywyPath;
    }

    private static String getTzcWaterUrl() {
        return getBaseUrl() + tzcWaterPath;
    }

    private static String getTzcMuscleUrl() {
        return getBaseUrl() + tzcMusclePath;
    }

    private static String getTzcBoneUrl() {
        return getBaseUrl() + tzcBonePath;
    }

    private static String getTzcOrgansUrl() {
        return getBaseUrl() + tzcOrgansPath;
    }

    private static String getTzcMetabolicUrl() {
        return getBaseUrl() + tzcMetabolicPath;
    }

    private static String getTemperatureUrl() {
        return getBaseUrl() + temperaturePath;
    }

    private static String getVisionUrl() {
        return getBaseUrl() + vision;
    }

    private static String getHbUrl() {
        return getBaseUrl() + hb;
    }

    private static String getWhrUrl() {
        return getBaseUrl() + whr;
    }

    private static String getLeuUrl() {
        return getBaseUrl() + leu;
    }

    private static String getNitUrl() {
        return getBaseUrl() + nit;
    }

    private static String getUbgUrl() {
        return getBaseUrl() + ubg;
    }

    private static String getProUrl() {
        return getBaseUrl() + pro;
    }

    private static String getPhUrl() {
        return getBaseUrl() + ph;
    }

    private static String getBldUrl() {
        return getBaseUrl() + bld;
    }

    private static String getSgUrl() {
        return getBaseUrl() + sg;
    }

    private static String getBilUrl() {
        return getBaseUrl() + bil;
    }

    private static String getGluUrl() {
        return getBaseUrl() + glu;
    }

    private static String getVcUrl() {
        return getBaseUrl() + vc;
    }
    private static String getKetUrl() {
        return getBaseUrl() + ket;
    }

    /**
     * Each Session getter follows the same pattern: a page path ending in "?" from the private
     * getter, followed by the uid and sid pair.
     */
    public static String getXuetangSessionUrl() {
        return addUserParams(getXuetangUrl());
    }

    public static String getNiaosuanSessionUrl() {
        return addUserParams(getNiaosuanUrl());
    }

    public static String getDanguchunSessionUrl() {
        return addUserParams(getDanguchunUrl());
    }

    public static String getWeightSessionUrl() {
        return addUserParams(getWeightUrl());
    }

    public static String getOxygenSessionUrl() {
        return addUserParams(getOxygenUrl());
    }

    public static String getPulseRateSessionUrl() {
        return addUserParams(getPulseRateUrl());
    }

    public static String getTzcBmiSessionUrl() {
        return addUserParams(getTzcBmiUrl());
    }

    public static String getTzcWeightSessionUrl() {
        return addUserParams(getTzcWeightUrl());
    }

    public static String getTzcZhifanglvSessionUrl() {
        return addUserParams(getTzcZhifanglvUrl());
    }

    public static String getPressureSessionUrl() {
        return addUserParams(getPressureUrl());
    }

    public static String getQuestionSessionUrl() {
        return addUserParams(getQuestionUrl());
    }

    public static String getTzcWaterSessionUrl() {
        return addUserParams(getTzcWaterUrl());
    }

    public static String getTzcMuscleSessionUrl() {
        return addUserParams(getTzcMuscleUrl());
    }

    public static String getTzcBoneSessionUrl() {
        return addUserParams(getTzcBoneUrl());
    }

    public static String getTzcOrgansSessionUrl() {
        return addUserParams(getTzcOrgansUrl());
    }

    public static String getTemperatureSessionUrl() {
        return addUserParams(getTemperatureUrl());
    }

    public static String getVisionSessionUrl() {
        return addUserParams(getVisionUrl());
    }

    public static String getHbSessionUrl() {
        return addUserParams(getHbUrl());
    }

    public static String getWhrSessionUrl() {
        return addUserParams(getWhrUrl());
    }

    public static String getTzcMetabolicSessionUrl() {
        return addUserParams(getTzcMetabolicUrl());
    }

    public static String getLeuSessionUrl() {
        return addUserParams(getLeuUrl());
    }

    public static String getNitSessionUrl() {
        return addUserParams(getNitUrl());
    }

    public static String getUbgSessionUrl() {
        return addUserParams(getUbgUrl());
    }

    public static String getProSessionUrl() {
        return addUserParams(getProUrl());
    }

    public static String getPhSessionUrl() {
        return addUserParams(getPhUrl());
    }

    public static String getBldSessionUrl() {
        return addUserParams(getBldUrl());
    }

    public static String getSgSessionUrl() {
        return addUserParams(getSgUrl());
    }
    public static String getKetSessionUrl() {
        return addUserParams(getKetUrl());
    }

    public static String getBilSessionUrl() {
        return addUserParams(getBilUrl());
    }

    public static String getGluSessionUrl() {
        return addUserParams(getGluUrl());
    }

    public static String getVcSessionUrl() {
        return addUserParams(getVcUrl());
    }

    /**
     * Returns no user parameters and no "?". Compare the Session getters, which add both.
     */
    public static String getReportUrl() {
        return getBaseUrl() + reportPath;
    }

    /**
     * xywyPath carries no "?", so one is added before the user parameters. With needUser false,
     * the bare page address comes back without any query.
     */
    public static String getXywyUserUrl(boolean needUser) {
        return needUser ? addUserParams(getXywyUrl() + "?") : getXywyUrl();
    }


    // 将参数转成地址, 比如 /aa/bb/cc
    public static String buildPath(Object... params) {
        // Starts empty, so calling with no arguments returns "" and every non-empty result begins
        // with "/".
        String path = "";
        for (Object param : params) {
            // URLEncoder.encode turns a space into "+" and "/" into "%2F", so a String argument
            // always stays inside one path segment. For example, buildPath("a b", 5) gives
            // "/a+b/5".
            if (param instanceof String) { // 路径参数是字符串的, 需要做下urlencode
                try {
                    path = path + "/" + URLEncoder.encode(param.toString(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If encoding fails, the raw text is used, so that segment may contain
                    // characters the server reads as separators.
                    path = path + "/" + param;
                }
            } else { // 如果不是字符串的, 就直接拼接好
                // Non-String values are appended through string concatenation, which uses
                // toString. A null argument fails the instanceof check and becomes the segment
                // "null".
                path = path + "/" + param;
            }
        }
        return path;
    }

    /**
     * 上传数据
     *
     * @param apiPath
     * @param params
     * @param responseCallback
     * @param cls
     */
    public <T> void postObject(String apiPath, JsonParams params, ResponseCallback<T> responseCallback, Class<T> cls) {
        // Delegates with a null tag, so the request is queued without a tag.
        postObjectWithTag(apiPath, params, responseCallback, cls, null);
    }

    /**
     * apiPath is appended to the v1 root with no separator added, so it must not start with "/"
     * unless the server accepts a doubled slash. The result type is chosen by cls, and the
     * callback receives the parsed T.
     */
    public <T> void postObjectWithTag(String apiPath, JsonParams params, ResponseCallback<T> responseCallback,
                                      Class<T> cls, String tag) {
        // Sent as a POST with params passed as the request body parameters.
        GsonRequest<T> gsonRequest = new GsonRequest<T>(Request.Method.POST, getApiUrl() + apiPath, params,
                cls, responseCallback);

        // When StringUtils2.isEmpty reports the tag as empty, the request is queued without one.
        // Otherwise it is queued under that tag, so it can be grouped with others sharing the same
        // tag.
        if (StringUtils2.isEmpty(tag)) {
            AppContext.getInstance().addToRequestQueue(gsonRequest);
        } else {
            AppContext.getInstance().addToRequestQueue(gsonRequest, tag);
        }
    }


    /**
     * 获取数据
     *
     * @param apiPath
     * @param responseCallback
     * @param cls
     */
    public <T> void getObject(String apiPath, ResponseCallback<T> responseCallback, Class<T> cls) {
        getObjectWithTag(apiPath, responseCallback, cls, null);
    }

    public <T> void getObjectWithTag(String apiPath, ResponseCallback<T> responseCallback, Class<T> cls,
                                     String tag) {
        // Uses the GsonRequest constructor without an explicit method and passes null for params,
        // so no body parameters are sent. Any query must already be part of apiPath.
        GsonRequest<T> gsonRequest = new GsonRequest<T>(getApiUrl() + apiPath, null, cls, responseCallback);
        if (StringUtils2.isEmpty(tag)) {
            AppContext.getInstance().addToRequestQueue(gsonRequest);
        } else {
            AppContext.getInstance().addToRequestQueue(gsonRequest, tag);
        }
    }

    public void getText(String apiPath, ResponseCallback<String> responseCallback) {
        getTextWithTag(apiPath, responseCallback, null);
    }

    public void getTextWithTag(String apiPath, ResponseCallback<String> responseCallback, String tag) {
        // Like getObjectWithTag, but the response is passed to the callback as plain text instead
        // of being parsed into a class.
        StringRequest stringRequest = new StringRequest(getApiUrl() + apiPath, null, responseCallback);

        if (StringUtils2.isEmpty(tag)) {
            AppContext.getInstance().addToRequestQueue(stringRequest);
        } else {
            AppContext.getInstance().addToRequestQueue(stringRequest, tag);
        }
    }


    /**
     * 更新数据
     *
     * @param apiPath
     * @param responseCallback
     * @param cls
     */
    public <T> void deleteObject(String apiPath, JsonParams params, ResponseCallback<T> responseCallback, Class<T> cls) {
        // Delegates with a null tag, so the request is queued without a tag.
        deleteObjectWithTag(apiPath, params, responseCallback, cls, null);
    }

    public <T> void deleteObjectWithTag(String apiPath, JsonParams params, ResponseCallback<T> responseCallback, Class<T> cls,
                                     String tag) {
        // Same as the POST path except for the DELETE method. params is still passed to the
        // request.
        GsonRequest<T> gsonRequest = new GsonRequest<T>(Request.Method.DELETE, getApiUrl() + apiPath, params,
                cls, responseCallback);

        if (StringUtils2.isEmpty(tag)) {
            AppContext.getInstance().addToRequestQueue(gsonRequest);
        } else {
            AppContext.getInstance().addToRequestQueue(gsonRequest, tag);
        }
    }


    /**
     * Does not use the shared request queue. UploadRequest is created per call with the given
     * context, and the tag argument is not passed on.
     */
    public void uploadFiles(String apiPath, Map<String, String> params, Map<String, File> filesPars,
                            Response.Listener<String> listener, Response.ErrorListener errorListener, Context context, String tag) {

        // params and filesPars have toString called on them before anything is sent, so both must
        // be non-null or the call throws before any upload starts.
        KLog.i("http request params ", params.toString());
        KLog.i("http request files params ", filesPars.toString());

        UploadRequest request = new UploadRequest(context);
        // The listener and errorListener receive the server's response or error directly, not
        // through a ResponseCallback.
        request.upload(getApiUrl() + apiPath, params, filesPars, listener, errorListener);

        // Logged after upload has been called, so this entry appears after the request has been
        // handed off.
        KLog.i("http request url ", getApiUrl() + apiPath);
    }
}
