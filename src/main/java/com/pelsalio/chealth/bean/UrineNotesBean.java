package com.pelsalio.chealth.bean;

/**
 * One stored urine analysis of the history list (three/urinalysis/{sid}/{page}): the eleven results as the grade texts that were uploaded, upload time in seconds.
 */
public class UrineNotesBean {
    private String create_at;
    private String leu;
    private String nit;
    private String ubg;
    private String pro;
    private String ph;
    private String bld;
    private String sg;
    private String ket;
    private String bil;
    private String glu;
    private String vc;

    public String getCreate_at() {
        return create_at;
    }

    public String getLeu() {
        return leu;
    }

    public String getNit() {
        return nit;
    }

    public String getUbg() {
        return ubg;
    }

    public String getPro() {
        return pro;
    }

    public String getPh() {
        return ph;
    }

    public String getBld() {
        return bld;
    }

    public String getSg() {
        return sg;
    }

    public String getKet() {
        return ket;
    }

    public String getBil() {
        return bil;
    }

    public String getGlu() {
        return glu;
    }

    public String getVc() {
        return vc;
    }

}
