package com.pelsalio.chealth.bean;

import java.util.Calendar;

/**
 * One dose record read from a medicine box: the box address, the kit (room) and when it was taken.
 */
public class CmdRecord {
    private final String address;
    private int room;
    private Calendar cal;

    public CmdRecord(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public Calendar getCal() {
        return cal;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }
}
