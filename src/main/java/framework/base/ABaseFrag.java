/*
 * Base fragment that stores its host activity and stays registered on the default EventBus from
 * onCreate to onDestroy. It inflates its layout only once and keeps rootView across view
 * recreation. After the activity is created, a chain of overridable init hooks ends in initData.
 * An optional injected EmptyLayout shows loading, error and empty states through showState and its
 * aliases, and loading dialogs are delegated to a host that is an ABaseAty.
 */
package framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.dialog.LoadingDlg;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.framework.util.inject.ViewInjector;
import com.framework.widget.EmptyLayout;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import framework.aid.AppContext;

public abstract class ABaseFrag extends Fragment {


    private Activity activity;

    protected View rootView;

    @ViewInject(idStr = "layoutEmpty")
    protected EmptyLayout layoutEmpty;

    public static final String TAG_DATA = "TAG_DATA";

    public enum LayoutState {
        hide, loading, error_net, error_data, no_data, other
    }

    /** LayoutState under the name the list bases use. */
    public interface LoadState {
        /**
         * Fields in an interface are implicitly static and final, so LoadState.loading is the same
         * enum constant as LayoutState.loading.
         */
        LayoutState hide = LayoutState.hide, loading = LayoutState.loading, error_net = LayoutState.error_net,
                error_data = LayoutState.error_data, no_data = LayoutState.no_data, other = LayoutState.other;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null) {
            // Assumes the context is an Activity; getHostActivity and finishActivity rely on this
            // reference.
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        KLog.i(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because rootView is kept, initView and view injection run only for this instance's first
        // view creation; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(inflater, savedInstanceState, rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.cancelToast();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // tag is filled only by getRequestTag, so requests are cancelled here only if that method
        // has been called at least once.
        if (!StringUtils2.isEmpty(tag)) {
            AppContext.getInstance().cancelPendingRequests(tag);
        }

    }

    /**
     * @return the activity
     */
    public Activity getHostActivity() {
        return activity;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results reach onResultReceived; other result codes are dropped.
        if (resultCode == Activity.RESULT_OK) {
            onResultReceived(requestCode, data);
        }
    }

    /**
     * 页面成功返回时回调
     */
    protected void onResultReceived(int requestCode, Intent data) {

    }


    /**
     * EventBus calls this on the main thread for each ServiceEvent; subclasses override onEvent
     * instead.
     */
    public void onEventMainThread(ServiceEvent e) {
        onEvent(e);
    }

    protected void onEvent(ServiceEvent e) {

    }

    protected abstract int getLayoutId();

    /**
     * The init hook. Subclasses override it as initData or under one of the names below, each of
     * which runs the next and ends in initData.
     */
    protected void initData(Bundle savedInstanceState) {
    }

    protected void init(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
        onInitView(savedInstanceState);
    }

    protected void onInitView(Bundle savedInstanceState) {
        onInit(savedInstanceState);
    }

    protected void onInit(Bundle savedInstanceState) {
        initData(savedInstanceState);
    }

    protected void initView(LayoutInflater inflater, Bundle savedInstanceState, View v) {
        ViewInjector.inject(this, v);

        // The empty layout is optional; if the layout has no view for it, no click listener is
        // set.
        if (layoutEmpty != null) {
            layoutEmpty.setOnLayoutClickListener(emptyClickListener);
        }
    }

    /**
     * Created when the fragment is constructed, then attached to the empty layout in initView.
     */
    View.OnClickListener emptyClickListener = FragClickListener.create(this);

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    protected void onEmptyLayoutClick(View view) {
        // By default a tap on the empty layout only switches it to the loading state; subclasses
        // override this to also reload.
        this.showState(LayoutState.loading);
    }

    /** What a tap on the empty layout does; by default onEmptyLayoutClick. */
    protected void onEmptyClick(View view) {
        onEmptyLayoutClick(view);
    }

    protected void showState(LayoutState state) {
        this.showStateWithMessage(state, null);
    }

    /**
     * setLoadState and setLayoutState are aliases that forward unchanged to showState or
     * showStateWithMessage.
     */
    protected void setLoadState(LayoutState state) {
        showState(state);
    }

    protected void setLoadState(LayoutState state, String message) {
        showStateWithMessage(state, message);
    }

    protected void setLayoutState(LayoutState state) {
        showState(state);
    }

    protected void setLayoutState(LayoutState state, String message) {
        showStateWithMessage(state, message);
    }

    protected void showStateWithMessage(LayoutState state, String message) {
        // Each state becomes a fixed code for EmptyLayout.applyErrorType, while other passes the
        // message to setErrorOther. These methods require layoutEmpty to have been injected.
        if (state == LayoutState.hide) {
            layoutEmpty.applyErrorType(1, message);
        } else if (state == LayoutState.loading) {
            layoutEmpty.applyErrorType(2, message);
        } else if (state == LayoutState.error_data) {
            layoutEmpty.applyErrorType(5, message);
        } else if (state == LayoutState.error_net) {
            layoutEmpty.applyErrorType(3, message);
        } else if (state == LayoutState.no_data) {
            layoutEmpty.applyErrorType(4, message);
        } else if (state == LayoutState.other) {
            layoutEmpty.setErrorOther(message);
        }
    }

    protected void showEmptyLayout(String message, int type) {
        layoutEmpty.showError(message, type);
    }

    protected void showEmptyLayout(String message, int type, String action) {
        layoutEmpty.showErrorWithAction(message, type, action);
    }

    protected <T extends View> T findView(View v, int id) {
        return (T) v.findViewById(id);
    }

    private String tag;

    protected String getRequestTag() {
        // Defaults to the simple class name and is cached, so later calls and onDestroy use the
        // same value.
        if (StringUtils2.isEmpty(tag)) {
            tag = getClass().getSimpleName();
        }
        return tag;
    }

    protected LoadingDlg showLoading() {
        return showLoading(AppUtils.getString(R.string.loading));
    }

    protected LoadingDlg showLoading(CharSequence tips) {
        // Returns null when the host is not an ABaseAty, or when the host's own showLoading
        // returns null.
        if (activity != null && activity instanceof ABaseAty) {
            return ((ABaseAty) activity).showLoading(tips);
        }
        return null;
    }

    public void dismissLoading() {
        if (activity != null && activity instanceof ABaseAty) {
            ((ABaseAty) activity).hideLoading();
        }
    }

}
