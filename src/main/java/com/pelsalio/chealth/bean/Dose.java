/*
 * Carries one medicine-box dose between Gson JSON, the local dose records and the daily reminder
 * slots. Its row key and its equality use different fields: getIds joins box, kit and take time,
 * while equals and hashCode look only at remindTime, so a dose found equal in a list or set is one
 * filling the same slot, not necessarily the same taking.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.framework.util.TimeUtils;
import com.google.gson.annotations.SerializedName;

/**
 * One dose of a medicine box: box (kitId) and kit (room), when it was taken (takeTime, seconds),
 * the reminder slot it filled (remindTime "H:mm") and isDose (the slot kind, 3 = missed). Two
 * doses are equal when they fill the same reminder slot.
 */
public class Dose extends Ids {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("hw_id")
    private String kitId;
    @SerializedName("room")
    private int room;
    @SerializedName("medicine_name")
    private String name;
    @SerializedName("medicine_code")
    private String code;
    @SerializedName("dosage")
    private float dosage;
    @SerializedName("flag")
    private int flag;
    @SerializedName("take_time")
    private long takeTime;
    @SerializedName("remind_time")
    private String remindTime;
    @SerializedName("is_dose")
    private int isDose;

    /**
     * Sets only userId; remindTime stays null, so this dose equals every other dose whose
     * remindTime is null.
     */
    public Dose(int userId) {
        this.userId = userId;
    }

    /**
     * A slot-only dose is enough to test contains or indexOf against a list of doses, since
     * equality reads only remindTime.
     */
    public Dose(String remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * takeTime, remindTime, flag and isDose keep their defaults (0 or null) until set.
     */
    public Dose(String kitId, int room, String name, float dosage, String code) {
        this.kitId = kitId;
        this.room = room;
        this.name = name;
        this.dosage = dosage;
        this.code = code;
    }

    /** The row key: box, kit and take time. */
    public String getIds() {
        // Example: kitId "A1", room 2 and takeTime 1500 give "A1_2_1500"; a null kitId becomes the
        // text "null" in the key.
        return kitId + "_" + room + "_" + takeTime;
    }

    public int getUserId() {
        return userId;
    }

    public String getKitId() {
        return kitId;
    }

    public void setKitId(String kitId) {
        this.kitId = kitId;
    }

    public int getRoom() {
        return room;
    }

    public void setRoom(int room) {
        this.room = room;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public int getIsDose() {
        return isDose;
    }

    public void setIsDose(int isDose) {
        this.isDose = isDose;
    }

    /** The take day "yyyy-MM-dd" (the date column DoseRecordDb queries by). */
    public String getTakeDate() {
        // Passes takeTime to TimeUtils unchanged, so its unit must be the one TimeUtils.formatDate
        // expects.
        return TimeUtils.formatDate(takeTime);
    }

    public String getTakeHM() {
        return TimeUtils.formatHourMinute(takeTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Dose)) {
            return false;
        }
        String other = ((Dose) o).remindTime;
        // Null-aware compare: two null remindTimes are equal, while "8:00" and "08:00" are not,
        // since the strings are compared as they stand.
        return remindTime == null ? other == null : remindTime.equals(other);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so HashSet and HashMap group doses by slot.
        return remindTime == null ? 0 : remindTime.hashCode();
    }

    @Override
    public String toString() {
        return "Dose [kitId=" + kitId + ", room=" + room + ", name=" + name + ", takeTime=" + takeTime
                + ", remindTime=" + remindTime + ", isDose=" + isDose + "]";
    }
}
