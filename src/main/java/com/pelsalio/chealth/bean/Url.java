package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of system/url-wei: the registration (guahao) web page for this user.
 */
public class Url extends Base {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
