package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson page wrapper of a medicine search: "re" holds the medicines and "count_page" the page count
 * (as GoodsList).
 */
public class MediList extends Ids implements BaseList<Medi> {

    @SerializedName("re")
    private List<Medi> mList;
    @SerializedName("count_page")
    private int mPage;

    @Override
    public List<Medi> getList() {
        return mList;
    }

    @Override
    public int getCountPage() {
        return mPage;
    }
}
