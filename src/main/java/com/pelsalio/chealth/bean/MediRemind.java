/*
 * Holds one medicine reminder that Gson reads from or writes to JSON under the keys in its
 * annotations, and fits it to the IvTitle display getters. The title is the medicine name, while
 * subtitle, url and picture come from the nested medicine info when that info is present. Equality
 * adds a field-by-field check on top of IvTitle's own equals.
 */
package com.pelsalio.chealth.bean;

import com.google.gson.annotations.SerializedName;

public class MediRemind extends IvTitle {
    public MediRemind() {
        super();
    }

    /**
     * Each single-argument constructor sets only its one field. Every other field keeps its Java
     * default or its initializer, for example userId stays 0 when built from hwId.
     */
    public MediRemind(int userId) {
        super();
        this.userId = userId;
    }

    public MediRemind(String hwId) {
        super();
        this.hwId = hwId;
    }

    @SerializedName("create_at")
    private long createAt;

    @SerializedName("user_id")
    private int userId;

    /**
     * hwId, code and remark start as empty strings rather than null. Gson builds the object
     * through the no-arg constructor, so JSON that omits these keys leaves those values in place.
     */
    @SerializedName("hw_id")
    private String hwId = "";

    /**
     * The JSON key "name" fills the int kitNum, not the medicine name, which comes from
     * "medicine_name".
     */
    @SerializedName("name")
    private int kitNum;
    @SerializedName("medicine_name")
    private String mediName;
    @SerializedName("medicine_code")
    private String code = "";
    @SerializedName("remark")
    private String remark = "";
    @SerializedName("repeats")
    private String repeats;
    /**
     * Key "times" fills the int time, and key "time" fills the string takeTime. Keep the two apart
     * when editing the mapping.
     */
    @SerializedName("times")
    private int time;
    @SerializedName("time")
    private String takeTime;
    @SerializedName("dosage")
    private float dosage;
    @SerializedName("status")
    private int status;
    /**
     * Nested object under "medicine_info". It may be null, and the IvTitle getters below allow for
     * that.
     */
    @SerializedName("medicine_info")
    private Medi mediInfo;

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRepeats() {
        return repeats;
    }

    public void setRepeats(String repeats) {
        this.repeats = repeats;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getHwId() {
        return hwId;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public Medi getMediInfo() {
        return mediInfo;
    }

    public void setMediInfo(Medi mediInfo) {
        this.mediInfo = mediInfo;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public float getDosage() {
        return dosage;
    }

    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * mediInfo is left out, so the nested medicine never appears in this string.
     */
    @Override
    public String toString() {
        return "MediRemind [userId=" + userId + ", createAt=" + createAt
                + ", hwId=" + hwId + ", kitNum=" + kitNum + ", mediName="
                + mediName + ", code=" + code + ", remark=" + remark
                + ", repeats=" + repeats + ", time=" + time + ", takeTime="
                + takeTime + ", dosage=" + dosage + ", status=" + status + "]";
    }

    /**
     * Equal only when IvTitle's equals agrees and dosage, hwId, kitNum, mediName, remark, repeats,
     * takeTime and time all match. createAt, userId, code, status and mediInfo are not compared,
     * so reminders that differ only there count as equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean result = true;
        if (this == object) {
            result = true;
        } else if (!super.equals(object)) {
            result = false;
        } else if (getClass() != object.getClass()) {
            result = false;
        } else {
            MediRemind other = (MediRemind) object;
            // Comparing bit patterns makes NaN equal to NaN and tells 0.0f apart from -0.0f,
            // unlike a plain == test.
            if (Float.floatToIntBits(dosage) != Float
                    .floatToIntBits(other.dosage)) {
                result = false;
            } else if (hwId == null ? other.hwId != null : !hwId.equals(other.hwId)) {
                result = false;
            } else if (kitNum != other.kitNum) {
                result = false;
            } else if (mediName == null ? other.mediName != null : !mediName.equals(other.mediName)) {
                result = false;
            } else if (remark == null ? other.remark != null : !remark.equals(other.remark)) {
                result = false;
            } else if (repeats == null ? other.repeats != null : !repeats.equals(other.repeats)) {
                result = false;
            } else if (takeTime == null ? other.takeTime != null : !takeTime.equals(other.takeTime)) {
                result = false;
            } else if (time != other.time) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Subtitle, url and picture each return null when mediInfo is absent, so callers must accept
     * null.
     */
    @Override
    public String getSubtitle() {
        return mediInfo == null ? null : mediInfo.getCompany();
    }

    @Override
    public String getUrl() {
        return mediInfo == null ? null : mediInfo.getUrl();
    }

    @Override
    public String getPic() {
        return mediInfo == null ? null : mediInfo.getPic();
    }

    @Override
    public String getTitle() {
        return mediName;
    }
}
