package com.pelsalio.chealth.bean;

/**
 * One stored scale reading of the history list (three/tizhicheng/{sid}/{page}): weight, BMI, fat %, visceral fat, muscle %, bone mass, water %, basal metabolism; upload time in seconds.
 */
public class WsNotesBean {
    private String create_at;
    private String tizhong;
    private String bmi;
    private String zhifanglv;
    private String neizangzhifanglv;
    private String jiroubilie;
    private String guzhong;
    private String shuifenbilie;
    private String jichudaixielv;

    public String getCreate_at() {
        return create_at;
    }

    public String getTizhong() {
        return tizhong;
    }

    public String getBmi() {
        return bmi;
    }

    public String getZhifanglv() {
        return zhifanglv;
    }

    public String getNeizangzhifanglv() {
        return neizangzhifanglv;
    }

    public String getJiroubilie() {
        return jiroubilie;
    }

    public String getGuzhong() {
        return guzhong;
    }

    public String getShuifenbilie() {
        return shuifenbilie;
    }

    public String getJichudaixielv() {
        return jichudaixielv;
    }

}
