/*
 * Pairs a float medicine quantity, which allows fractional amounts, with an int kit number. Both
 * values stay mutable through setters.
 */
package com.pelsalio.chealth.bean;

public class MediTake {

    private float mediNum;
    private int kitNum;

    public MediTake(float mediNum, int kitNum) {
        super();
        this.mediNum = mediNum;
        this.kitNum = kitNum;
    }

    public float getMediNum() {
        return mediNum;
    }

    public void setMediNum(float mediNum) {
        this.mediNum = mediNum;
    }

    public int getKitNum() {
        return kitNum;
    }

    public void setKitNum(int kitNum) {
        this.kitNum = kitNum;
    }

}
