/*
 * Holds one BeneCheck reading, read from JSON by the keys in its annotations or built on the
 * device with its create time set to now. BcRecordAdapter groups readings by the day of create and
 * names their level from dataType and dataExp.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.framework.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

/**
 * One BeneCheck reading: dataType 10 glucose, 11 cholesterol, 12 uric acid; data is the value as
 * text, dataExp its level, timeType (glucose only) the meal time; create is in seconds.
 */
public class BcData extends Ids {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("create_at")
    private long create;
    @SerializedName("data")
    private String data;
    @SerializedName("data_exp")
    private int dataExp;
    @SerializedName("time_type")
    private int timeType;
    @SerializedName("data_type")
    private int dataType;

    /**
     * Empty constructor: every field keeps its default until it is set or filled from JSON.
     */
    public BcData() {
    }

    public BcData(String data, int dataType, int dataExp) {
        this.data = data;
        this.dataType = dataType;
        this.dataExp = dataExp;
        // create is stamped at construction, not when the reading is saved or uploaded.
        this.create = TimeUtils.millisToSeconds(System.currentTimeMillis());
    }

    /**
     * Used for glucose, where timeType picks the meal-time label; BcRecordAdapter shows that label
     * only when timeType is between 1 and the length of its list.
     */
    public BcData(String data, int dataType, int dataExp, int timeType) {
        this(data, dataType, dataExp);
        // The three-argument constructor runs first, so create is already set here.
        this.timeType = timeType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getDataExp() {
        return dataExp;
    }

    public void setDataExp(int dataExp) {
        this.dataExp = dataExp;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public String toString() {
        // userId and timeType are left out of this text.
        return "BcData [type=" + dataType + ", data=" + data + ", exp=" + dataExp + ", create=" + create + "]";
    }
}
