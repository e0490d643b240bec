/*
 * Adds a detail header above a network-backed paged list. initData inserts the header view and
 * runs the list setup with auto-load turned off, then asks the subclass to start the detail
 * request through setRefreshing. The subclass wires loadCallback to that request. On a parsed
 * detail, the callback caches the object under getDetailId, shows it, and only then starts the
 * list load through resetLoadState. Any failure falls back to showToast, which repeats that
 * sequence from the cached detail, so the list loads only once some detail is available.
 */
package framework.base;

import android.os.Bundle;
import android.view.View;

import com.pelsalio.chealth.helper.FileCache;
import com.framework.bean.Base;
import com.framework.bean.Ids;
import com.framework.util.StringUtils2;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

public abstract class BaseHeaderListFrag<T1 extends Ids, T2 extends Base> extends BaseListNetFm<T1> {
    /**
     * Callback for the detail request. An empty body is thrown as an exception so that it takes
     * the same cache fallback as a parse failure.
     */
    protected ResponseCallback<String> loadCallback = new ResponseCallback<String>() {

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String response) {
            try {
                if (!StringUtils2.isEmpty(response)) {
                    T2 data = parseDetail(response);
                    if (data != null) {
                        resetLoadState();
                        showDetail(data);
                        FileCache.saveObject(getContext(), data, getDetailId());
                    } else {
                        showToast(getDetailId());
                    }
                } else {
                    throw new RuntimeException("load detail error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getDetailId());
            }
        }

        @Override
        public void onError(ErrorResult result) {
            showToast(getDetailId());
        }

    };

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Added before super.initData so the header already exists when the list setup attaches
        // the adapter.
        listView.addHeaderView(createHeaderView());

        super.initData(savedInstanceState);
        setLoadState(ABaseFrag.LoadState.loading);
        // isAutoLoad returns false here, so no list request starts yet; useCache is only passed on
        // to the subclass's detail request.
        setRefreshing(useCache());
    }

    protected abstract View createHeaderView();

    protected boolean useCache() {
        return true;
    }

    @Override
    protected boolean isAutoLoad() {
        return false;
    }

    protected void resetLoadState() {
        // Marked as refreshing before the request goes out, so onRefresh and scroll load-more
        // return early until finishLoad resets it.
        loadState = STATE_REFRESHING;
        adapter.setFooterType(ABaseAdapter.TYPE_LOADING);
        loadFromServer();
    }

    @Override
    protected boolean isShowNoData() {
        return false;
    }

    /**
     * Shows the cached detail, if any, and then loads the list.
     */
    protected void showToast(String key) {
        T2 data = (T2) FileCache.loadObject(getContext(), key);
        if (data != null) {
            resetLoadState();
            showDetail(data);
        }
    }

    protected abstract String getDetailId();

    @Override
    protected void onLoadError(String errorInfo) {

        setLoadState(ABaseFrag.LoadState.hide);
        adapter.setFooterType(ABaseAdapter.TYPE_NET_ERROR);
        adapter.notifyDataSetChanged();

    }

    protected void showDetail(T2 detail) {
        onDataLoaded(detail);
    }

    protected void onDataLoaded(T2 detail) {
    }

    protected abstract void setRefreshing(boolean boo);

    protected abstract T2 parseDetail(String response);

}
