package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of system/check-v: status 1 = up to date, 0 = a newer build at url.
 */
public class Update extends Base {
    @SerializedName("status")
    private int status;
    @SerializedName("url")
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
