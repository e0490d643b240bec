package com.pelsalio.chealth.bean;

/**
 * A reminder slot of a day: its time "H:mm" and its kind (1 or 2, as BoxCommandPacket.matchDoses
 * sets it).
 */
public class DoseType {
    private final String hm;
    private final int type;

    public DoseType(String hm, int type) {
        this.hm = hm;
        this.type = type;
    }

    public String getHm() {
        return hm;
    }

    public int getType() {
        return type;
    }
}
