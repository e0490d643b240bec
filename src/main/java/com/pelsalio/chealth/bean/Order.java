/*
 * Read-only order as Gson builds it from the order calls: there are no setters, so every value
 * comes from the JSON, and any key absent there leaves its field at 0, 0.0 or null.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An order (mall/order): its number, states, total price, delivery address and lines; cTime is in
 * seconds.
 */
public class Order extends Ids {
    @SerializedName("order_sn")
    private String orderSn;
    /**
     * Seconds, not milliseconds: multiply by 1000 before handing it to Date or Calendar.
     */
    @SerializedName("c_time")
    private long cTime;
    @SerializedName("status")
    private int status;
    @SerializedName("pay_status")
    private int payStatus;
    @SerializedName("deliver_status")
    private int deliverStatus;
    @SerializedName("price")
    private float price;
    @SerializedName("name")
    private String name;
    @SerializedName("area")
    private String area;
    @SerializedName("address")
    private String address;
    /**
     * Order lines reuse the Cart rows; null when the reply carries no carts key.
     */
    @SerializedName("carts")
    private List<Cart> carts;

    public String getOrderSn() {
        return orderSn;
    }

    public long getcTime() {
        return cTime;
    }

    public int getStatus() {
        return status;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    public float getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public List<Cart> getCarts() {
        return carts;
    }
}
