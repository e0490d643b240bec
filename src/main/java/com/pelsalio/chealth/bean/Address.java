/*
 * Holds one delivery address, read from JSON with keys that match the field names.
 * UserAddressAdapter shows name, phone, area and address from it.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Base;
import com.google.gson.annotations.SerializedName;

/**
 * A delivery address (user/address).
 */
public class Address extends Base {
    /**
     * Stays 0 when an Address is built in code and never filled from a reply.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("area")
    private String area;
    @SerializedName("address")
    private String address;
    /**
     * Read and written only through getCode and setCode.
     */
    @SerializedName("code")
    private String code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
