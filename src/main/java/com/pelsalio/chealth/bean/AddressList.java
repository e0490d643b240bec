package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

import java.util.List;

/**
 * The user's delivery addresses (user/address/{sid}) as one list; they come in one page.
 */
public class AddressList extends Base implements BaseList<Address> {

    private List<Address> list;

    public AddressList(List<Address> list) {
        this.list = list;
    }

    @Override
    public List<Address> getList() {
        return list;
    }

    @Override
    public int getCountPage() {
        return 1;
    }
}
