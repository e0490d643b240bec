package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson page wrapper of goods: "re" holds the goods and "count_page" the page count (as OrderList).
 */
public class GoodsList extends Ids implements BaseList<Goods> {

	@SerializedName("re")
	private List<Goods> mList;
	@SerializedName("count_page")
	private int mPage;

	@Override
	public List<Goods> getList() {
		return mList;
	}

	@Override
	public int getCountPage() {
		return mPage;
	}

}
