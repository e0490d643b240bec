/*
 * Drives the home device tab, which holds a horizontal strip of device cells and a paged article
 * list under banner and content headers. showDevices rebuilds the strip from AppClient's device
 * list, adding a placeholder cell when there are fewer than 4 devices. A BLE listener,
 * CloudBleEvent handling and onConfirm all call it to refresh. loadHomePage fetches articles 10 at
 * a time and advances the shared pageIndex, and fetchMallIndex supplies the banner ads. A device
 * tap is routed by the device type code and sends logged-out users to the login page. Listeners
 * registered with CWHelper in initData are removed in onDestroy.
 */
package com.pelsalio.chealth.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bannerlayout.Interface.OnBannerClickListener;
import com.bannerlayout.widget.BannerLayout;
import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.Ad;
import com.pelsalio.chealth.bean.AdList;
import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.bean.HomePageBean;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.ble.CloudBleEvent;
import com.pelsalio.chealth.callback.ConfirmCallback;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.pelsalio.chealth.launch.PageLauncher;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.OxtActivity;
import com.pelsalio.chealth.ui.activity.UrineActivity;
import com.pelsalio.chealth.ui.activity.WsActivity;
import com.pelsalio.chealth.ui.activity.user.UserInfoActivity;
import com.framework.util.AppInfoUtils;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils;
import com.framework.util.inject.ViewInject;
import com.google.gson.reflect.TypeToken;
import com.xadapter.LoadListener;
import com.xadapter.OnXBindListener;
import com.xadapter.adapter.XRecyclerViewAdapter;
import com.xadapter.holder.XViewHolder;
import com.xadapter.progressindicator.AVLoadingIndicatorView;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.aid.UserHolder;
import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseTitleFrag;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页－设备
 */
public class TabMainDeviceFmV2 extends BaseTitleFrag implements OnBannerClickListener, ConfirmCallback,
        OnXBindListener {

    /**
     * A horizontal strip whose cells are sized and filled by bindDeviceItem through onXBind.
     */
    @ViewInject(id = R.id.list_devices)
    private RecyclerView devicesList;

    /**
     * A vertical list with the banner and content headers, paged article items, and a load-more
     * footer.
     */
    @ViewInject(id = R.id.recyclerView)
    private RecyclerView homeRecyclerView;
    /**
     * The adapter shows this view when the list has no items. Tapping it reloads page 1 through
     * handleDeviceAction.
     */
    @ViewInject(id = R.id.empty_view)
    private View emptyView;

    /**
     * Shown only while page 1 is loading. Later pages rely on the adapter's load-more footer.
     */
    @ViewInject(id = R.id.progressbar)
    private AVLoadingIndicatorView progressBar;

    /**
     * Kept in fields so that onDestroy removes the same instances that initData registered.
     */
    private DeviceStateListener deviceStateListener;
    private EmptyStateListener emptyStateListener;

    private XRecyclerViewAdapter<DeviceStatus> deviceAdapter;
    private XRecyclerViewAdapter<HomePageBean.ListBean> homeAdapter;
    private BannerLayout bannerLayout;
    /**
     * The next page to request. It starts at 1, rises only after a non-empty page arrives, and
     * handleDeviceAction resets it to 1.
     */
    int pageIndex = 1;

    @Override
    public void onBannerClick(View view, int position, Object object) {
        // The banner is filled from ads.getList() in showBanner, so each item it reports is cast
        // back to Ad.
        Ad ad = (Ad) object;
        onBannerItemClick(view, position, ad);
    }

    @Override
    public void onXBind(XViewHolder holder, int position, Object item) {
        // Only deviceAdapter registers this fragment as its binder. homeAdapter uses
        // HomePageBindListener.
        bindDeviceItem(holder, position, (DeviceStatus) item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CWHelper.getInstance().removeBleListener(deviceStateListener);
        CWHelper.getInstance().removeUrlListener(emptyStateListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_main_device_v2;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        deviceAdapter = new XRecyclerViewAdapter<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        devicesList.setLayoutManager(linearLayoutManager);
        devicesList.setAdapter(deviceAdapter.setLayoutId(R.layout.lay_tab_device).onXBind(this));
        deviceAdapter.setOnItemClickListener(DeviceItemClickListener.create(this));

        deviceStateListener = new DeviceStateListener();
        CWHelper.getInstance().addBleListener(deviceStateListener);
        // While a sync is running the strip starts empty and is filled later, when the BLE
        // listener, a CloudBleEvent or onConfirm calls showDevices.
        if (!CWHelper.getInstance().isBleSyncing()) { //不同步中，更新设备列表
            this.showDevices();
        }

        emptyStateListener = new EmptyStateListener();
        CWHelper.getInstance().addUrlListener(emptyStateListener);
        initHeaders();
        // Banner ads are requested once per initData, and adListener handles the response.
        HealthApi.getInstance().fetchMallIndex(getRequestTag(), adListener);
    }

    // 按设备类型打开对应页面，未登录时先去登录
    private void onDeviceItemClick(View view, int position, DeviceStatus status) {
        // Login is checked before the type, so a logged-out user is sent to login whichever cell
        // was tapped, including the placeholder.
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            // Type -1 is the placeholder item that showDevices appends, so tapping it opens
            // the device chooser. Type 6 opens no page.
            switch (status.getType()) {
                case -1:
                    FragContainerAty.startPage(getHostActivity(), FragRoute.DEV_CHOOSE);
                    break;
                case 1:
                    openMedicineBox(status.getAddress());
                    break;
                case 2:
                    openHealthRecord(status.getAddress());
                    break;
                case 3:
                case 4:
                    openDeviceDetail(status.getAddress());
                    break;
                case 5: {
                    User user = UserHolder.getInstance().getUser();
                    // Type 5 opens only when the profile has a non-empty height and a birth date
                    // other than 0. Otherwise the profile page opens with a toast asking for both.
                    if (!TextUtils.isEmpty(user.getHt()) && user.getBorn() != 0L) {
                        openWsPage();
                    } else {
                        AppUtils.startActivity(UserInfoActivity.class);
                        AppUtils.showToastText("请填写你的身高以及生日");
                    }
                    break;
                }
                case 6:
                    requireLogin();
                    break;
                case 7:
                    openUrinePage();
                    break;
                case 8:
                    openOxtPage();
                    break;
                default:
                    break;
            }
        }
    }

    private void initHeaders() {
        // The content view is passed as parent with attach set to false, so the header gets proper
        // layout params but stays unattached until the adapter adds it.
        View headerBanner = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_banner, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        bannerLayout = headerBanner.findViewById(R.id.view_banner);
        View headerContent = LayoutInflater.from(getActivity()).inflate(R.layout.item_header_content, (ViewGroup) getActivity().findViewById(android.R.id.content), false);
        headerContent.findViewById(R.id.guohao1).setOnClickListener(DeviceClickListener.create(this));
        headerContent.findViewById(R.id.guohao2).setOnClickListener(DeviceMoreClickListener.create(this));
        homeAdapter = new XRecyclerViewAdapter<>();
        homeRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        homeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Headers are added banner first and then content. Pull-to-refresh has an empty handler,
        // so only load-more fetches more data, and it uses the current pageIndex.
        homeRecyclerView.setAdapter(homeAdapter.setEmptyView(emptyView).addRecyclerView(homeRecyclerView)
                .setLayoutId(R.layout.item_home_page).onXBind(HomePageBindListener.getInstance())
                .setOnItemClickListener(HomePageItemClickListener.getInstance())
                .addHeaderView(headerBanner).addHeaderView(headerContent)
                .setLoadingMoreEnabled(true)
                .setLoadListener(new LoadListener() {
                    @Override
                    public void onRefresh() {

                    }

                    @Override
                    public void onLoadMore() {
                        loadHomePage(pageIndex);
                    }
                }));


        // The first page is requested as soon as the list is set up, while pageIndex is still 1.
        loadHomePage(pageIndex);
        emptyView.setOnClickListener(DeviceActionClickListener.create(this));
    }

    /**
     * Static helpers take the fragment as a parameter. The values 1 and 4 are passed through
     * unchanged to PageLauncher.open.
     */
    static void handleDeviceClick(TabMainDeviceFmV2 fragment, View view) {
        PageLauncher.open(fragment.getHostActivity(), 1);
    }

    static void handleDeviceMoreClick(TabMainDeviceFmV2 fragment, View view) {
        PageLauncher.open(fragment.getHostActivity(), 4);
    }

    static void handleDeviceAction(TabMainDeviceFmV2 fragment, View view) {
        // pageIndex is reset before reloading. A non-empty first page then moves it to 2, so the
        // next load-more asks for page 2.
        fragment.pageIndex = 1;
        fragment.loadHomePage(1);
    }

    static void handleDeviceItemClick(TabMainDeviceFmV2 fragment, View view, int position, DeviceStatus status) {
        fragment.onDeviceItemClick(view, position, status);
    }

    static void bindHomePageItem(XViewHolder holder, int position, HomePageBean.ListBean bean) {
        ImageLoader.display(holder.getImageView(R.id.item_home_page_iv), bean.getH5Img());
        holder.setTextView(R.id.item_home_page_title, bean.getTitle());
        holder.setTextView(R.id.item_home_page_content, bean.getSummary());
    }

    static void handleHomePageItemClick(View view, int position, HomePageBean.ListBean bean) {
        Bundle bundle = new Bundle();
        // The article id is formatted into the news URL and passed as CODE_URL to the URL display
        // page.
        bundle.putString("CODE_URL",
                String.format("http://health-portal.example/news/%s", bean.getId()));
        FragContainerAty.startPageWithArgs(view.getContext(), FragRoute.APP_URL_SHOW, bundle);
    }

    /**
     * page is final so the callbacks can compare the requested page with 1, independently of
     * pageIndex.
     */
    private void loadHomePage(final int page) {
        HealthApi.getInstance().fetchHomePage(page, 10, new ResponseCallback<HomePageBean>() {
            @Override
            public void onStart() {
                if (page == 1) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFinish() {
                if (page == 1) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(HomePageBean home) {
                // A null body changes nothing in the list. onFinish still hides the spinner.
                if (home != null) {
                    // Page 1 replaces the list and later pages append. For example, 10 items on
                    // page 1 move pageIndex to 2; if page 2 is then empty, the adapter gets 2 and
                    // pageIndex stays at 2.
                    if (page == 1)
                        homeAdapter.removeAll();
                    if (home.getList().isEmpty()) {
                        homeAdapter.loadMoreComplete(2);
                    } else {
                        homeAdapter.loadMoreComplete(1);
                        ++pageIndex;
                    }
                    homeAdapter.addAllData(home.getList());
                    homeAdapter.isShowEmptyView();

                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                // A failed first page keeps the current items and only re-evaluates the empty
                // view. A failed later page also passes 3 to the footer.
                if (page != 1)
                    homeAdapter.loadMoreComplete(3);
                homeAdapter.isShowEmptyView();
                if (null != errorResult && null != errorResult.getErrorMessage())
                    AppUtils.showToastText(errorResult.getErrorMessage());
            }
        });
    }


    @Override
    protected void onRightClick() {
        if (!CWHelper.getInstance().isLoggedIn()) {
            Navigator.openLogin(getHostActivity());
        } else {
            // The right action is visible only when there are at least 4 devices (see
            // showDevices).
            FragContainerAty.startPage(getHostActivity(), FragRoute.DEV_CHOOSE); //更多设备
        }
    }

    @Override
    public void onConfirm() {
        showDevices();
    }

    /**
     * Registered with addUrlListener only so that onDestroy can remove it. Both callbacks are
     * empty.
     */
    private class EmptyStateListener implements ToggleCallback {

        @Override
        public void onStateChanged(boolean refresh) {

        }

        @Override
        public void onSuccess() {

        }
    }

    class DeviceStateListener implements ToggleCallback {

        private DeviceStateListener() {
        }

        @Override
        public void onStateChanged(boolean connected) {
            // showDevices changes the adapter and the action bar, so the call is posted to the UI
            // thread.
            getHostActivity().runOnUiThread(() -> showDevices());
        }

        @Override
        public void onSuccess() {

        }
    }

    private void showDevices() {
        // When logged out, the list stays empty and the strip shows only the placeholder.
        boolean isLogIn = CWHelper.getInstance().isLoggedIn(); //已登录的情况下才去登陆查询
        List<DeviceStatus> deviceList = new ArrayList<>();
        if (isLogIn) {
            deviceList = AppClient.getInstance().getDeviceInfo().getDeviceList();
        }
        // A null list from the device info is replaced by a new empty list before the size is
        // read.
        if (deviceList == null || deviceList.size() == 0) {
            deviceList = new ArrayList<>();
        }
        int deviceSize = deviceList.size();
        // With 0 devices the strip shows only the placeholder and the right action is hidden. With
        // 3, it shows 3 devices plus the placeholder. With 4 or more, there is no placeholder and
        // the right action opens the chooser instead.
        actionBar.setRightItemShow(deviceSize >= 4);
        if (deviceSize < 4) {
            deviceList.add(new DeviceStatus(-1));
        }
        // Clearing before adding means repeated refreshes never duplicate cells.
        deviceAdapter.removeAll();
        deviceAdapter.addAllData(deviceList);
    }

    private void showBanner(AdList ads) {
        // The banner is hidden when the ad object, its list, or the list contents are missing.
        if (ads == null || ads.getList() == null || ads.getList().isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            bannerLayout.setVisibility(View.VISIBLE);
            // Passing this as the click listener routes taps through onBannerClick to
            // onBannerItemClick. The value 13 is passed unchanged to setDotsSite.
            bannerLayout
                    .setErrorImageView(R.drawable.ic_goods)
                    .setPlaceImageView(R.drawable.ic_goods)
                    .setDotsSite(13)
                    .setNormalColor(AppUtils.getColor(R.color.colorWhite))
                    .setOnBannerClickListener(this)
                    .setEnabledColor(AppUtils.getColor(R.color.hint))
                    .initTips()
                    .initListResources(ads.getList())
                    .switchBanner(true);
        }

    }

    private void openMedicineBox(String macAddress) {
        // The remind-sync check comes before the login check, so even a logged-out user sees the
        // wait toast while a sync runs.
        if (CWHelper.getInstance().isRemindSyncing()) {
            AppUtils.showToastText("药盒提醒正在同步中，请稍后...");
        } else if (isLoggedIn()) {
            Navigator.openBox(getHostActivity(), macAddress); //跳转到药盒  mac
        } else {
            promptLogin();
        }
    }

    /**
     * The name parameter receives the device address from onDeviceItemClick. Each open helper
     * re-checks login on its own, so when called after onDeviceItemClick's check it always
     * navigates.
     */
    final void openHealthRecord(String name) {
        if (isLoggedIn()) {
            Navigator.openBeneCheck(getHostActivity(), name);
        } else {
            promptLogin();
        }

    }

    final void openDeviceDetail(String name) {
        if (isLoggedIn()) {
            Navigator.openBloodPressure(getHostActivity(), name);
        } else {
            promptLogin();
        }
    }

    final void openWsPage() {
        if (isLoggedIn()) {
            AppUtils.startActivity(WsActivity.class);
        } else {
            promptLogin();
        }
    }

    final void openOxtPage() {
        if (isLoggedIn()) {
            AppUtils.startActivity(OxtActivity.class);
        } else {
            promptLogin();
        }
    }

    final void openUrinePage() {
        if (isLoggedIn()) {
            AppUtils.startActivity(UrineActivity.class);
        } else {
            promptLogin();
        }
    }

    private boolean isLoggedIn() {
        return CWHelper.getInstance().isLoggedIn();
    }

    private void promptLogin() {
        Navigator.openLogin(getHostActivity());
    }

    /**
     * When logged in, this does nothing. When logged out, it opens the login page.
     */
    final void requireLogin() {
        if (!isLoggedIn()) {
            promptLogin();
        }
    }

    /**
     * The response is a raw JSON string parsed with a Gson TypeToken into a List of Ad, then
     * wrapped in AdList. Errors leave the banner as it is.
     */
    protected ResponseCallback<String> adListener = new ResponseCallback<String>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String s) {
            AdList adList = new AdList(JsonUtils.fromJson(s, new TypeToken<List<Ad>>() {
            }));
            showBanner(adList);
        }

        @Override
        public void onError(ErrorResult errorResult) {
        }
    };

    public void onBannerItemClick(View view, int pos, Ad ad) {
        // Ads without a URL ignore taps. Otherwise the URL opens in the URL display page.
        if (ad != null && StringUtils.isNotEmpty(ad.url)) {
            Bundle bundle = new Bundle();
            bundle.putString("CODE_URL", ad.url);
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_URL_SHOW, bundle);
        }
    }

    /**
     * The strip is refreshed on every disconnect, on Bind only when the code is 1, and on Ready
     * only for codes 2 through 6. All other states and codes leave it unchanged.
     */
    public void onEventMainThread(CloudBleEvent event) {
        ConnectionState state = event.getState();
        int resultCode = event.getCode();
        switch (state) {
            case Disconnected: // 已断开
                showDevices();
                break;
            case Bind: // 绑定
                if (resultCode == 1) {
                    showDevices();
                }
                break;
            case Ready: { // 就绪
                if (resultCode == 2 || resultCode == 5 || resultCode == 4 || resultCode == 3
                        || resultCode == 6) {
                    showDevices();
                }
            }
            break;
            default:
                break;
        }
    }

    /*按设备数量均分屏幕宽度，最多一屏4个*/
    public void bindDeviceItem(XViewHolder holder, int position, DeviceStatus item) {
        // The cast requires lin_item to sit inside a LinearLayout, since getLayoutParams returns
        // the parent's params type.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.lin_item).getLayoutParams();
        // At 4 or more items each cell takes a quarter of the screen and the strip scrolls. With
        // fewer, the cells share the width equally. For example, a 1080 px screen gives 360 px
        // each for 3 items and 270 px each for 6. The count includes the placeholder, so it is at
        // least 1 after showDevices.
        if (deviceAdapter.getItemCount() >= 4) {
            layoutParams.width = (int) (AppInfoUtils.getScreenWidth(AppUtils.getAppContext()) / 4.0f);
        } else {
            layoutParams.width = (int) (AppInfoUtils.getScreenWidth(AppUtils.getAppContext()) / deviceAdapter.getItemCount());
        }

        holder.getView(R.id.lin_item).setLayoutParams(layoutParams);
        // getSimpleStr supplies a string resource id for the title, and getSimpleIv supplies a
        // drawable drawn above the text.
        holder.setTextView(R.id.tv_tab_title, AppUtils.getString(item.getSimpleStr()));
        holder.getTextView(R.id.tv_tab_title).setCompoundDrawablesWithIntrinsicBounds(0, item.getSimpleIv(), 0, 0);
    }
}
