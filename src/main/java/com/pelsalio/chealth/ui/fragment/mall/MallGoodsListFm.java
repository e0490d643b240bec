/*
 * Lists the goods of one category, page by page and with caching. The category id and title come
 * from the fragment arguments. Tapping an item opens the detail page with that Goods as JSON.
 * Choosing an item to buy builds a one-unit Cart list for the order submit page. The action bar
 * cart icon opens the cart when logged in, and login otherwise.
 */
package com.pelsalio.chealth.ui.fragment.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.GoodsAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.bean.GoodsList;
import com.pelsalio.chealth.callback.GoodsSelectListener;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.util.JsonUtils;
import com.google.gson.Gson;

import framework.aid.Navigator;
import framework.aid.SessionManager;
import framework.base.ABaseAdapter;
import framework.base.BaseListNetFm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallGoodsListFm extends BaseListNetFm<Goods> implements GoodsSelectListener {
    public static final String ARG_TITLE = "CODE_TITLE";
    public static final String ARG_ID = "CODE_ID";

    private String title;
    private int categoryId;

    @Override
    protected BaseList parseCache(Serializable serializable) {
        return castGoodsList(serializable);
    }

    @Override
    protected BaseList parseResponse(String content) {
        return parseGoodsList(content);
    }

    @Override
    protected ABaseAdapter createListAdapter() {
        return createAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 for a missing key, so an absent id requests and caches category
        // 0.
        categoryId = getArguments().getInt(ARG_ID);
        title = getArguments().getString(ARG_TITLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The title is set before super.initData, from the argument read in onCreate.
        actionBar.setTitle(title);
        actionBar.setRightView(R.drawable.shop_ic_cart);
        actionBar.setRightItemShow(true);
        super.initData(savedInstanceState);
    }

    @Override
    protected void loadFromServer() {
        // Requests the current page of this category through fetchCategoryGoods.
        HealthApi.getInstance().fetchCategoryGoods(categoryId, pageIndex, getRequestTag(), callback);
    }

    @Override
    protected String getCacheKeyPrefix() {
        // The key separates categories and pages. For example, category 7 on page 2 gives
        // TAG_GOODS_LIST_7_2_.
        return "TAG_GOODS_LIST_" + categoryId + "_" + pageIndex + "_";
    }

    protected GoodsList parseGoodsList(String content) {
        return JsonUtils.fromJson(content, GoodsList.class);
    }

    protected GoodsList castGoodsList(Serializable serializable) {
        return (GoodsList) serializable;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's own adapter at the clicked position.
        Goods goods = (Goods) parent.getAdapter().getItem(position);
        if (goods != null) {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, goods.getTitle());
            // These keys match the detail page's CODE_TITLE and ARG_DATA names, so it can parse
            // the Goods back.
            args.putString("CODE_DATA", new Gson().toJson(goods));
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_GOODS_DETAIL, args);
        }
    }

    protected GoodsAdapter createAdapter() {
        return new GoodsAdapter(getHostActivity(), this);
    }

    @Override
    protected void onRightClick() {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            FragContainerAty.startPage(getHostActivity(), FragRoute.MALL_CART_LIST);
        }
    }

    @Override
    public void onGoodsChosen(Goods goods) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            // Like buy now on the detail page, this sends one unit at the listed price as a
            // one-item list.
            Cart cart = new Cart(goods.getId(), goods.getTitle(), goods.getPic(), goods.getPrice(), 1);
            List<Cart> cartList = new ArrayList<>();
            cartList.add(cart);
            //去结算页
            Bundle bundle = new Bundle();
            bundle.putString("CODE_DATA", new Gson().toJson(cartList));
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_SUBMIT, bundle);
        }
    }

    @Override
    protected void showNoData() {
        showEmptyLayout("商品列表为空", R.drawable.order_ic_empty, "去逛逛");
    }

    @Override
    protected void onEmptyClick(View v) {
        Navigator.openMainWithType(getHostActivity(), 1);
    }
}
