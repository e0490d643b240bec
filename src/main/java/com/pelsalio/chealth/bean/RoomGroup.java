/*
 * Groups one medicine name and int kit number with an optional DaysOfWeek schedule and a list of
 * RoomChild entries. The schedule feeds getNextDays. No constructor sets the room list, so it is
 * null until setRooms is called.
 */
package com.pelsalio.chealth.bean;

import java.util.Calendar;
import java.util.List;

public class RoomGroup {

    private String mediName;
    private DaysOfWeek days;
    private int kitNum;
    private List<RoomChild> rooms;

    /**
     * days stays null here, so getNextDays returns -1 for groups built this way.
     */
    public RoomGroup(String mediName, int kitNum) {
        super();
        this.mediName = mediName;
        this.kitNum = kitNum;
    }

    public RoomGroup(String mediName, DaysOfWeek days, int kitNum) {
        super();
        this.mediName = mediName;
        this.days = days;
        this.kitNum = kitNum;
    }

    public int getKitNum() {
        return kitNum;
    }

    public void setKitNum(int kitNum) {
        this.kitNum = kitNum;
    }

    public String getMediName() {
        return mediName;
    }

    public void setMediName(String mediName) {
        this.mediName = mediName;
    }

    /**
     * Returns -1 when no schedule is set. Otherwise it returns whatever days.getNextAlarm gives
     * for the calendar passed in.
     */
    public int getNextDays(Calendar calendar) {
        return days == null ? -1 : days.getNextAlarm(calendar);
    }

    public DaysOfWeek getDays() {
        return days;
    }

    public void setDays(DaysOfWeek days) {
        this.days = days;
    }

    public List<RoomChild> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomChild> rooms) {
        this.rooms = rooms;
    }

    /**
     * rooms is left out, so the child entries never appear in this string.
     */
    @Override
    public String toString() {
        return "RoomGroup [mediName=" + mediName + ", days=" + days
                + ", kitNum=" + kitNum + "]";
    }

}
