package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * The user's cart rows (mall/cart/{sid}) as one list; they come in one page.
 */
public class CartList extends Base implements BaseList<Cart> {

    private List<Cart> list;

    public CartList(List<Cart> list) {
        this.list = list;
    }

    @Override
    public List<Cart> getList() {
        return list;
    }

    @Override
    public int getCountPage() {
        return 1;
    }
}
