/*
 * Shows the shop page: a paged goods list under a header that holds an ad banner and a horizontal
 * category row. Goods pages come from fetchHomePage by pageIndex and are turned into a GoodsList,
 * either parsed from JSON or cast from cache. setRefreshing fetches the ads and categories for the
 * header. Ad JSON becomes an AdList, which onDataLoaded hands to showBanner. Taps on categories,
 * goods, banner ads and the cart button open pages in FragContainerAty with their arguments in a
 * Bundle, and buying or opening the cart requires login.
 */
package com.pelsalio.chealth.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bannerlayout.Interface.OnBannerClickListener;
import com.bannerlayout.widget.BannerLayout;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.CategoryAdapter;
import com.pelsalio.chealth.adapter.GoodsAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Ad;
import com.pelsalio.chealth.bean.AdList;
import com.pelsalio.chealth.bean.BaseList;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.bean.Category;
import com.pelsalio.chealth.bean.Goods;
import com.pelsalio.chealth.bean.GoodsList;
import com.pelsalio.chealth.callback.GoodsSelectListener;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.FileCache;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.framework.bean.Base;
import com.framework.util.AppInfoUtils;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.widget.HorizontalListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.ABaseAdapter;
import framework.base.BaseHeaderListFrag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城页
 *
 */
public class TabMainMallFrag extends BaseHeaderListFrag implements OnBannerClickListener,
		GoodsSelectListener {

	private CategoryAdapter categoryAdapter;
	private BannerLayout bannerLayout;
	private HorizontalListView categoryList;

	@Override
	protected void initActionBar(Bundle savedInstanceState) {
		actionBar.setRightView(R.drawable.shop_ic_cart);
		actionBar.setLeftItemShow(false);
		actionBar.setRightItemShow(true);
		actionBar.setTitle(R.string.tab_main_shop);
		super.initActionBar(savedInstanceState);
	}

	@Override
	protected View createHeaderView() {
		View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_shop, null);
		bannerLayout = findView(view, R.id.view_banner);

		categoryList = findView(view, R.id.list_category);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) categoryList.getLayoutParams();
		// Row height is a quarter of the screen width plus 20, e.g. a 1080 px wide screen gives
		// 270 + 20 = 290 px.
		params.height = (int) (AppInfoUtils.getScreenWidth(AppUtils.getAppContext()) / 4f) + 20;
		categoryAdapter = new CategoryAdapter(getHostActivity());
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The same listener serves both the header category row and the goods list, so the parent
		// view decides which one was tapped. Goods go to the detail page as their full Gson JSON.
		if (parent == categoryList) {
			Category category = (Category) parent.getAdapter().getItem(position);
			if (category != null) {
				Bundle bundle = new Bundle();
				bundle.putInt("CODE_ID", category.getId());
				bundle.putString("CODE_TITLE", category.getTitle());
				FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_GOODS_LIST, bundle);
			}
		} else {
			Goods goods = (Goods) parent.getAdapter().getItem(position);
			if (goods != null) {
				Bundle bundle = new Bundle();
				bundle.putString("CODE_TITLE", goods.getTitle());
				bundle.putString("CODE_DATA", new Gson().toJson(goods));
				FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_GOODS_DETAIL, bundle);
			}
		}
	}

	@Override
	public void onGoodsChosen(Goods model) {
		if (!CWHelper.getInstance().isLoggedIn()) {
			Navigator.openLogin(getHostActivity());
		} else {
			// Buying from the list skips the cart: a list holding a single Cart, built with 1 as
			// its last argument, is sent as JSON to order submission.
			Cart cart = new Cart(model.getId(), model.getTitle(), model.getPic(), model.getPrice(), 1);
			List<Cart> carts = new ArrayList<>();
			carts.add(cart);
			Bundle bundle = new Bundle();
			bundle.putString("CODE_DATA", new Gson().toJson(carts));
			FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.MALL_ORDER_SUBMIT, bundle);
		}
	}

	@Override
	protected ABaseAdapter createAdapter() {
		return createGoodsAdapter();
	}

	protected GoodsAdapter createGoodsAdapter() {
		return new GoodsAdapter(getHostActivity(), this);
	}

	@Override
	protected void onRightClick() {
		if (!CWHelper.getInstance().isLoggedIn()) {
			Navigator.openLogin(getHostActivity());
		} else {
			FragContainerAty.startPage(getHostActivity(), FragRoute.MALL_CART_LIST);
		}
	}

	@Override
	protected void loadFromServer() {
		HealthApi.getInstance().fetchHomePage(pageIndex, getRequestTag(), callback);
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Cache keys differ per page, e.g. pageIndex 2 gives "TAG_GOODS_LIST_2_".
		return "TAG_GOODS_LIST_" + pageIndex + "_";
	}

	@Override
	protected BaseList parseResponse(String result) {
		return startLoad(result);
	}

	protected GoodsList startLoad(String response) {
		return JsonUtils.fromJson(response, GoodsList.class);
	}

	@Override
	protected BaseList parseCache(Serializable cache) {
		return castGoodsList(cache);
	}

	/**
	 * The cast assumes the cached object is a GoodsList; any other type throws ClassCastException.
	 */
	protected GoodsList castGoodsList(Serializable cache) {
		return (GoodsList) cache;
	}

	@Override
	protected Base parseDetail(String detail) {
		return startListLoad(detail);
	}

	@Override
	protected void setRefreshing(boolean isRefresh) {
		// The ad request is skipped when offline, or when FileCache has an entry under
		// "TAG_MALL_ADS" and this is not a refresh; showToast is then called with that id.
		// Categories are requested on every call, whichever branch the ads took.
		String detailId = getDetailId();
		if (!AppInfoUtils.isNetworkConnected(AppUtils.getAppContext())
				|| (FileCache.exists(getHostActivity(), detailId) && !isRefresh)) {
			showToast(detailId);
		} else {
			HealthApi.getInstance().fetchMallTop(getRequestTag(), loadCallback);
		}
		HealthApi.getInstance().fetchCategories(getRequestTag(), new ResponseCallback<String>() {
			@Override
			public void onSuccess(String response) {
				List<Category> categories = JsonUtils.fromJson(response, new TypeToken<List<Category>>() {
				});
				// A null or empty reply keeps the adapter's previous categories, yet the row is
				// still shown; only an error hides it.
				if (categories != null && !categories.isEmpty()) {
					categoryAdapter.replaceAll(categories);
				}
				categoryList.setVisibility(View.VISIBLE);
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onError(ErrorResult errorResult) {
				categoryList.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected String getDetailId() {
		return "TAG_MALL_ADS";
	}

	/**
	 * Always returns an AdList, but its list is whatever JsonUtils returned, which may be null;
	 * showBanner checks for that.
	 */
	protected AdList startListLoad(String response) {
		List<Ad> ads = JsonUtils.fromJson(response, new TypeToken<List<Ad>>() {
		});
		return new AdList(ads);
	}

	@Override
	protected void onDataLoaded(final Base base) {
		// The cast requires the loaded Base to be the AdList built in startListLoad.
		showBanner((AdList) base);
	}

	protected void showBanner(AdList adList) {
		// A null or empty ad list hides the banner entirely instead of showing placeholder images.
		if (adList.getList() != null && !adList.getList().isEmpty()) {
			bannerLayout.setVisibility(View.VISIBLE);
			bannerLayout
					.setErrorImageView(R.drawable.ic_goods)
					.setPlaceImageView(R.drawable.ic_goods)
					.setDotsSite(13)
					.setNormalColor(AppUtils.getColor(R.color.colorWhite))
					.setEnabledColor(AppUtils.getColor(R.color.hint))
					.setOnBannerClickListener(this)
					.initTips()
					.initListResources(adList.getList())
					.switchBanner(true);
		} else {
			bannerLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBannerClick(View view, int position, Object model) {
		onAdClick(view, position, (Ad) model);
	}

	public void onAdClick(View view, int position, Ad ad) {
		// Ads without a url do nothing when tapped.
		if (ad != null && StringUtils2.isNotEmpty(ad.url)) {
			Bundle bundle = new Bundle();
			bundle.putString("CODE_URL", ad.url);
			FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_URL_SHOW, bundle);
		}
	}
}
