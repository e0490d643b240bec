/*
 * Holds one entry's status, time string, float medicine amount and take-week string. The three
 * constructors fill progressively more of the first three. Equality looks at status alone.
 */
package com.pelsalio.chealth.bean;

public class RoomChild {

    private int status;
    private String time;
    private float mediNum;

    /**
     * Exposed only through getTakeWeek and setTakeWeek, and no constructor sets it.
     */
    private String takeWeek;

    /**
     * time stays null and mediNum 0 here. The two-argument constructor also leaves mediNum at 0.
     */
    public RoomChild(int status) {
        super();
        this.status = status;
    }

    public RoomChild(int status, String time) {
        super();
        this.status = status;
        this.time = time;
    }

    public RoomChild(int status, String time, float mediNum) {
        super();
        this.status = status;
        this.time = time;
        this.mediNum = mediNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getMediNum() {
        return mediNum;
    }

    public void setMediNum(float mediNum) {
        this.mediNum = mediNum;
    }

    public String getTakeWeek() {
        return takeWeek;
    }

    public void setTakeWeek(String takeWeek) {
        this.takeWeek = takeWeek;
    }

    /**
     * Only status is compared, so List.contains, indexOf and remove match entries by status alone.
     * Example: new RoomChild(1, "a") equals new RoomChild(1, "b", 2f).
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = true;
        if (this == obj) {
            result = true;
        } else if (obj == null) {
            result = false;
        } else if (getClass() != obj.getClass()) {
            result = false;
        } else {
            RoomChild other = (RoomChild) obj;
            if (status != other.status) {
                result = false;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return "RoomChild [status=" + status + ", time=" + time + ", mediNum="
                + mediNum + ", takeWeek=" + takeWeek + "]";
    }

}
