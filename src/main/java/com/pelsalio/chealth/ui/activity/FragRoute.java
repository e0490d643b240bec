/*
 * Maps each screen route to an integer id, the fragment class it opens and an optional title
 * string resource. Callers either use a constant directly or resolve an id through findClassById,
 * which scans values() in declaration order. The ids as declared are unique but not contiguous:
 * for example, no route uses 22 to 24. Every field has a setter, and an enum constant exists once
 * per process, so any change made through a setter is seen by every later user of that constant.
 */
package com.pelsalio.chealth.ui.activity;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ui.fragment.CommEditFrag;
import com.pelsalio.chealth.ui.fragment.LoginPhoneFm;
import com.pelsalio.chealth.ui.fragment.TabMainMediFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcGluTakeTimeFrag;
import com.pelsalio.chealth.ui.fragment.bc.BcHandRecordFrag;
import com.pelsalio.chealth.ui.fragment.ble.DeviceScanListFm;
import com.pelsalio.chealth.ui.fragment.ble.DeviceScanNoFm;
import com.pelsalio.chealth.ui.fragment.ble.DeviceScaningFm;
import com.pelsalio.chealth.ui.fragment.ble.DeviceTypeFrag;
import com.pelsalio.chealth.ui.fragment.ft.FtDeviceListFm;
import com.pelsalio.chealth.ui.fragment.ft.FtDeviceScanFm;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediAddFm;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediDetailFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediDoseCycleFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediInfoSetFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediNameFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediSearchFrag;
import com.pelsalio.chealth.ui.fragment.kit.BoxMediTakeSetFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallCartListFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallGoodsDetailFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallGoodsListFm;
import com.pelsalio.chealth.ui.fragment.mall.MallOrderFinishFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallOrderListFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallOrderPayFrag;
import com.pelsalio.chealth.ui.fragment.mall.MallOrderSubmitFrag;
import com.pelsalio.chealth.ui.fragment.user.UserAddressDetailFrag;
import com.pelsalio.chealth.ui.fragment.user.UserAddressListFrag;
import com.pelsalio.chealth.ui.fragment.user.UserKitTrendFm;

import framework.base.UrlShowFrag;

public enum FragRoute {

	/**
	 * Routes given a third argument carry a title resource. The rest get -1 from the two-argument
	 * constructor.
	 */
	DEV_CHOOSE(6, DeviceTypeFrag.class, R.string.device_choose),
	BOX_MEDI_TAKE_SET(7, BoxMediTakeSetFrag.class, R.string.box_medi_take_set),
	BOX_MEDI_INFO_SET(8, BoxMediInfoSetFrag.class, R.string.box_info_set),
	BOX_MEDI_NAME(9, BoxMediNameFrag.class, R.string.medi_name),
	BOX_MEDI_CYCLE(10, BoxMediDoseCycleFrag.class, R.string.medi_cycle),
	BOX_MEDI_SEARCH(11, BoxMediSearchFrag.class),
	BOX_MEDI_DETAIL(12, BoxMediDetailFrag.class),
	DEV_CONNECT(13, DeviceScaningFm.class),
	BC_RECORD_HAND(14, BcHandRecordFrag.class),
	BC_GLU_TAKE_TIME(15, BcGluTakeTimeFrag.class, R.string.bc_glu_take_title),
	MALL_CART_LIST(16, MallCartListFrag.class, R.string.cart),
	MALL_GOODS_DETAIL(17, MallGoodsDetailFrag.class),
	MALL_ORDER_SUBMIT(18, MallOrderSubmitFrag.class, R.string.order_title),
	MALL_ORDER_LIST(19, MallOrderListFrag.class, R.string.order_list),
	MALL_ORDER_PAY(20, MallOrderPayFrag.class, R.string.order_pay),
	MALL_ORDER_FINISH(21, MallOrderFinishFrag.class, R.string.order_finish),
	USER_ADDRESS_LIST(25, UserAddressListFrag.class, R.string.address_manage),
	USER_ADDRESS_DETAIL(26, UserAddressDetailFrag.class),
	APP_URL_SHOW(28, UrlShowFrag.class),
	APP_EDIT(29, CommEditFrag.class),
	MALL_GOODS_LIST(30, MallGoodsListFm.class),
	DEV_SCAN_NO(33, DeviceScanNoFm.class),
	DEV_SCAN_LIST(34, DeviceScanListFm.class),
	BOX_MEDI_ADD(35, BoxMediAddFm.class, R.string.medi_add),
	USER_KIT_TREAND(37, UserKitTrendFm.class),
	LOGIN_PHONE(38, LoginPhoneFm.class, R.string.regiser_login),
	APP_MEDI_SEARCH(40, TabMainMediFrag.class, R.string.medi_found),
	FT_SCAN(44, FtDeviceScanFm.class),
	FT_SCAN_LIST(45, FtDeviceListFm.class);

	/**
	 * This field is not final, so setTargetClass can change which fragment a route opens.
	 */
	private Class<?> targetClass;

	private int id;

	private int titleRes;

	private FragRoute(int id, Class<?> targetClass) {
		this.targetClass = targetClass;
		this.id = id;
		// -1 marks a route with no title resource, so callers must treat -1 as absent before
		// resolving it as a string.
		titleRes = -1;
	}

	private FragRoute(int id, Class<?> targetClass, int titleRes) {
		this.targetClass = targetClass;
		this.id = id;
		this.titleRes = titleRes;
	}

	public Class<?> getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(Class<?> targetClass) {
		this.targetClass = targetClass;
	}

	public int getId() {
		return id;
	}

	/**
	 * Changing an id changes what findClassById matches. If two constants end up with the same id,
	 * the one declared first wins.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	/**
	 * Linear scan of all routes. An unknown id such as 22 returns null, so callers must check for
	 * null. An id of 34 returns DeviceScanListFm.class.
	 */
	public static Class<?> findClassById(int id) {
		for (FragRoute route : values()) {
			if (route.getId() == id)
				return route.getTargetClass();
		}
		return null;
	}
}
