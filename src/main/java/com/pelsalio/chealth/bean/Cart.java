package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

/**
 * One cart row (mall/cart): the cart id, the goods it holds and how many. A "buy now" cart built
 * from a goods item has no cart id, only the goods id.
 */
public class Cart extends Base {

    private int id;
    private int goodsId;
    private String name;
    private String pic;
    private String url;
    private float price;
    private int buyNum;
    private int count;
    private boolean checked;

    public Cart() {
    }

    public Cart(int goodsId, String name, String pic, float price, int buyNum) {
        this.goodsId = goodsId;
        this.name = name;
        this.pic = pic;
        this.price = price;
        this.buyNum = buyNum;
    }

    public int getId() {
        return id;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public float getPrice() {
        return price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
