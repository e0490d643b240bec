package com.pelsalio.chealth.bean;

/**
 * One stored ECG upload of the history list (three/ecg/{sid}/{page}); the list shows its upload
 * time, in seconds.
 */
public class EcgNotesBean {
    private String create_at;

    public String getCreate_at() {
        return create_at;
    }
}
