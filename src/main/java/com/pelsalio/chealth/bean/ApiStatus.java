package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * Plain reply of the write calls: {"status": 1} means done.
 */
public class ApiStatus extends Base {
    @SerializedName("status")
    private int status;

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
