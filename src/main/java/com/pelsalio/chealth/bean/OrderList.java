/*
 * Receives a page of orders through Gson, mapping key "re" to the order list and "count_page" to
 * the page count that BaseList exposes.
 */
package com.pelsalio.chealth.bean;

import com.framework.bean.Ids;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderList extends Ids implements BaseList<Order> {

	@SerializedName("re")
	private List<Order> mList;
	@SerializedName("count_page")
	private int mPage;

	@Override
	public List<Order> getList() {
		return mList;
	}

	@Override
	public int getCountPage() {
		return mPage;
	}

}
