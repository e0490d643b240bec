/*
 * Holds one of the user's devices as the app lists it, and maps its numeric type onto a full-name
 * string, a list icon and a home-page picture. Identity rests on the address alone, so lists and
 * sets that look devices up by equals or hashCode find a device by its address whatever its type,
 * name or status.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.pelsalio.chealth.R;

/**
 * A Bluetooth device of the user. Type: 1 medicine box, 2 BeneCheck, 3 arm blood pressure,
 * 4 wrist blood pressure, 5 scale, 6 ECG, 7 urine analyser, 8 oximeter. Two devices are the same
 * when their addresses are.
 */
public class Device extends Base {

    /**
     * Identity key: equals and hashCode read only this field, so calling setAddress on a device
     * already held in a HashSet or used as a map key leaves it filed under its old hash.
     */
    private String address;
    private String name;
    private int type;
    private int status;
    private long create;
    private String userId;

    /**
     * Leaves every field at its default: address, name and userId null, type, status and create 0.
     */
    public Device() {
    }

    /**
     * An address-only instance is enough to look a device up in a collection, since equality reads
     * nothing else.
     */
    public Device(String address) {
        this.address = address;
    }

    public Device(int type) {
        this.type = type;
    }

    public Device(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public Device(int type, String address, String name, int status) {
        this.type = type;
        this.address = address;
        this.name = name;
        this.status = status;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** The string resource of the type's full name. */
    public int getTypeStr() {
        // Any type outside 1 to 8, such as 0 or the -1 add cell, falls to the add-device text.
        switch (type) {
            case 1:
                return R.string.dev_box;
            case 2:
                return R.string.dev_bc;
            case 3:
                return R.string.dev_bpg_arm;
            case 4:
                return R.string.dev_bpg_wrist;
            case 5:
                return R.string.dev_ws;
            case 6:
                return R.string.dev_ecg;
            case 7:
                return R.string.dev_urin;
            case 8:
                return R.string.dev_oxt;
            default:
                return R.string.dev_add;
        }
    }

    /** The drawable of the type in the device lists. */
    public int getTypeIv() {
        // Arm (3) and wrist (4) share one icon; unknown types get the add icon.
        switch (type) {
            case 1:
                return R.drawable.dev_ic_box;
            case 2:
                return R.drawable.dev_ic_bc;
            case 3:
            case 4:
                return R.drawable.dev_ic_bpg;
            case 5:
                return R.drawable.dev_ic_ws;
            case 6:
                return R.drawable.dev_ic_ecg;
            case 7:
                return R.drawable.dev_ic_urin;
            case 8:
                return R.drawable.dev_ic_oxt;
            default:
                return R.drawable.dev_ic_add;
        }
    }

    /** The picture of the type on the home page (a bitmap, loaded by ImageLoader). */
    public int getTypeHomeIv() {
        // Type 8 has no case of its own: it and every type outside 1 to 7, including 0 and -1, get
        // the oximeter picture.
        switch (type) {
            case 1:
                return R.drawable.dev_home_box;
            case 2:
                return R.drawable.dev_home_bc;
            case 3:
            case 4:
                return R.drawable.dev_home_bpg;
            case 5:
                return R.drawable.dev_home_ws;
            case 6:
                return R.drawable.dev_home_ecg;
            case 7:
                return R.drawable.dev_home_urin;
            default:
                return R.drawable.dev_home_oxt;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Device)) return false;
        Device other = (Device) o;
        // Two devices with null addresses are equal; because of instanceof, a Device and a
        // DeviceStatus with the same address are equal too.
        return address != null ? address.equals(other.address) : other.address == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null address hashes to 0.
        return address != null ? address.hashCode() : 0;
    }
}
