/*
 * Holds one shop item read from the product lists, with the address its detail page opens.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;

/**
 * One goods item (mall/product, mall/product-c): its detail page is url.
 */
public class Goods extends Ids {

    private String title;
    private String desc;
    private String pic;
    private float price;
    private String url;

    public Goods() {
    }

    /**
     * Fills the id inherited from Ids directly; desc stays null with this constructor, so anything
     * showing it must allow for that.
     */
    public Goods(int id, String title, String pic, String url, float price) {
        this.id = id;
        this.title = title;
        this.pic = pic;
        this.url = url;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public float getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}
