package com.framework.bean;

/**
 * A bean with an int id; the list pages drop an item whose id they already show.
 */
public class Ids extends Base {

    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
