package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.framework.util.TimeUtils;
import com.google.gson.annotations.SerializedName;
import com.pelsalio.chealth.R;

/**
 * One blood-pressure reading. create is in seconds; dataExp is the grade that
 * BloodPressureParser gives a reading (-1 low, 0 normal, 1 high-normal, 2..4 mild..severe) and
 * getStatus names it.
 */
public class Bp extends Ids {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("create_at")
    private long create;
    @SerializedName("h_pressure")
    private int hPressure;
    @SerializedName("l_pressure")
    private int lPressure;
    @SerializedName("heart_rate")
    private int heartRate;
    @SerializedName("data_exp")
    private int dataExp;

    public Bp() {
    }

    /**
     * The device's reading: systolic is the high pressure, diastolic the low one. The fourth value
     * is what BpgView is handed: the measure screen passes the grade tag, kept as dataExp.
     */
    public Bp(int systolic, int diastolic, int pulse, int level) {
        this.hPressure = systolic;
        this.lPressure = diastolic;
        this.heartRate = pulse;
        this.dataExp = level;
        this.create = TimeUtils.millisToSeconds(System.currentTimeMillis());
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public int gethPressure() {
        return hPressure;
    }

    public void sethPressure(int hPressure) {
        this.hPressure = hPressure;
    }

    public int getlPressure() {
        return lPressure;
    }

    public void setlPressure(int lPressure) {
        this.lPressure = lPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getDataExp() {
        return dataExp;
    }

    public void setDataExp(int dataExp) {
        this.dataExp = dataExp;
    }

    public String getDate() {
        return TimeUtils.formatDate(create);
    }

    public String getHM() {
        return TimeUtils.formatHourMinute(create);
    }

    /** The string resource naming the grade in dataExp. */
    public int getStatus() {
        switch (dataExp) {
            case -1:
                return R.string.bpg_rs_low;
            case 0:
                return R.string.bpg_rs_normal;
            case 1:
                return R.string.bpg_rs_normal_high;
            case 2:
                return R.string.bpg_rs_high_mild;
            case 3:
                return R.string.bpg_rs_high_moderate;
            default:
                return R.string.bpg_rs_high_severe;
        }
    }
}
