package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * The Shop tab's ads as one cacheable header.
 */
public class AdList extends Base {

    private List<Ad> list;

    public AdList(List<Ad> list) {
        this.list = list;
    }

    public List<Ad> getList() {
        return list;
    }
}
