package com.pelsalio.chealth.bean;

/**
 * One stored oximeter reading of the history list (three/xueyang/{sid}/{page}): SpO2 in percent (baohedu), pulse (mailv), upload time in seconds.
 */
public class OxtNotesBean {
    private String create_at;
    private String baohedu;
    private String mailv;

    public String getCreate_at() {
        return create_at;
    }

    public String getBaohedu() {
        return baohedu;
    }

    public String getMailv() {
        return mailv;
    }

}
