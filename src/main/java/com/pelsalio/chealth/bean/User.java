/*
 * Maps the server's user JSON onto Java fields by the snake_case keys in the annotations, and
 * exposes plain getters and setters so the profile can be read and changed in memory.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user as the login and profile calls return it; born is in seconds, ht (cm) and wt
 * (kg) are strings, sessionId goes back to the server as the Session-ID header.
 */
public class User extends Base {
    @SerializedName("id")
    private int id;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("real_name")
    private String realName;
    @SerializedName("nick_name")
    private String nickName;
    /**
     * A numeric code as the server sends it; also 0 when the key is missing.
     */
    @SerializedName("sex")
    private int sex;
    /**
     * Seconds since the epoch; 0 when the JSON has no born key.
     */
    @SerializedName("born")
    private long born;
    /**
     * Height and weight are strings, not numbers, so callers parse them and must handle null or
     * non-numeric text.
     */
    @SerializedName("ht")
    private String ht;
    @SerializedName("wt")
    private String wt;
    /**
     * The session key for later requests; null until a login reply sets it.
     */
    @SerializedName("session_id")
    private String sessionId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBorn() {
        return born;
    }

    public void setBorn(long born) {
        this.born = born;
    }

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
