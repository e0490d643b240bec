package com.pelsalio.chealth.ui.activity;

import com.pelsalio.chealth.R;

/**
 * Maps numeric page ids to fragment classes, with an optional title string resource. Ids have gaps
 * (22-24, 27, 31-32, 36, 39, 41-43) and are matched by value, not by ordinal, so each id must stay
 * unique and keep its number.
 */
public enum FragRoute {

	DEV_CHOOSE(6, "com.pelsalio.chealth.ui.fragment.ble.DeviceTypeFrag", R.string.device_choose),
	BOX_MEDI_TAKE_SET(7, "com.pelsalio.chealth.ui.fragment.kit.BoxMediTakeSetFrag", R.string.box_medi_take_set),
	BOX_MEDI_INFO_SET(8, "com.pelsalio.chealth.ui.fragment.kit.BoxMediInfoSetFrag", R.string.box_info_set),
	BOX_MEDI_NAME(9, "com.pelsalio.chealth.ui.fragment.kit.BoxMediNameFrag", R.string.medi_name),
	BOX_MEDI_CYCLE(10, "com.pelsalio.chealth.ui.fragment.kit.BoxMediDoseCycleFrag", R.string.medi_cycle),
	BOX_MEDI_SEARCH(11, "com.pelsalio.chealth.ui.fragment.kit.BoxMediSearchFrag"),
	BOX_MEDI_DETAIL(12, "com.pelsalio.chealth.ui.fragment.kit.BoxMediDetailFrag"),
	DEV_CONNECT(13, "com.pelsalio.chealth.ui.fragment.ble.DeviceScaningFm"),
	BC_RECORD_HAND(14, "com.pelsalio.chealth.ui.fragment.bc.BcHandRecordFrag"),
	BC_GLU_TAKE_TIME(15, "com.pelsalio.chealth.ui.fragment.bc.BcGluTakeTimeFrag", R.string.bc_glu_take_title),
	MALL_CART_LIST(16, "com.pelsalio.chealth.ui.fragment.mall.MallCartListFrag", R.string.cart),
	MALL_GOODS_DETAIL(17, "com.pelsalio.chealth.ui.fragment.mall.MallGoodsDetailFrag"),
	MALL_ORDER_SUBMIT(18, "com.pelsalio.chealth.ui.fragment.mall.MallOrderSubmitFrag", R.string.order_title),
	MALL_ORDER_LIST(19, "com.pelsalio.chealth.ui.fragment.mall.MallOrderListFrag", R.string.order_list),
	MALL_ORDER_PAY(20, "com.pelsalio.chealth.ui.fragment.mall.MallOrderPayFrag", R.string.order_pay),
	MALL_ORDER_FINISH(21, "com.pelsalio.chealth.ui.fragment.mall.MallOrderFinishFrag", R.string.order_finish),
	USER_ADDRESS_LIST(25, "com.pelsalio.chealth.ui.fragment.user.UserAddressListFrag", R.string.address_manage),
	USER_ADDRESS_DETAIL(26, "com.pelsalio.chealth.ui.fragment.user.UserAddressDetailFrag"),
	APP_URL_SHOW(28, "framework.base.UrlShowFrag"),
	APP_EDIT(29, "com.pelsalio.chealth.ui.fragment.CommEditFrag"),
	MALL_GOODS_LIST(30, "com.pelsalio.chealth.ui.fragment.mall.MallGoodsListFm"),
	DEV_SCAN_NO(33, "com.pelsalio.chealth.ui.fragment.ble.DeviceScanNoFm"),
	DEV_SCAN_LIST(34, "com.pelsalio.chealth.ui.fragment.ble.DeviceScanListFm"),
	BOX_MEDI_ADD(35, "com.pelsalio.chealth.ui.fragment.kit.BoxMediAddFm", R.string.medi_add),
	USER_KIT_TREAND(37, "com.pelsalio.chealth.ui.fragment.user.UserKitTrendFm"),
	LOGIN_PHONE(38, "com.pelsalio.chealth.ui.fragment.LoginPhoneFm", R.string.regiser_login),
	APP_MEDI_SEARCH(40, "com.pelsalio.chealth.ui.fragment.TabMainMediFrag", R.string.medi_found),
	FT_SCAN(44, "com.pelsalio.chealth.ui.fragment.ft.FtDeviceScanFm"),
	FT_SCAN_LIST(45, "com.pelsalio.chealth.ui.fragment.ft.FtDeviceListFm");

	/** By name, so a route whose page does not compile yet leaves the others usable. */
	private String targetClass;

	private int id;

	private int titleRes;

	/**
	 * Routes built without a title store -1 in titleRes to mark that they have no title resource.
	 */
	private FragRoute(int id, String targetClass) {
		this.targetClass = targetClass;
		this.id = id;
		titleRes = -1;
	}

	private FragRoute(int id, String targetClass, int titleRes) {
		this.targetClass = targetClass;
		this.id = id;
		this.titleRes = titleRes;
	}

	/**
	 * The page class, or null when it is not in the build.
	 */
	public Class<?> getTargetClass() {
		try {
			return Class.forName(targetClass);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * The setters change a constant that is shared by the whole process, so a change affects every
	 * later lookup and getter call.
	 */
	public void setTargetClass(Class<?> targetClass) {
		this.targetClass = targetClass.getName();
	}

	public int getId() {
		return id;
	}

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
	 * Scans every route in declaration order and returns the class of the first one with this id.
	 * An id with no route, such as 22, returns null.
	 */
	public static Class<?> findClassById(int id) {
		for (FragRoute route : values()) {
			if (route.getId() == id)
				return route.getTargetClass();
		}
		return null;
	}
}
