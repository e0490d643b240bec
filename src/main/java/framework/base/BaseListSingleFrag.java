/*
 * Single-page list with no paging or pull-to-refresh. setupList adds the optional bottom bar and
 * header, creates the adapter, and calls requestData, where the subclass issues the request
 * answered by callback. The response text goes to fetchList on SingleLoadTask off the main thread,
 * and showList then replaces all rows or shows the empty state. Network errors show the error
 * result's message; parse failures show the data error. The adapter persists across view rebuilds
 * unless a parse was still running, in which case it is dropped so the next view requests again.
 */
package framework.base;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BaseList;
import com.framework.bean.Base;
import com.framework.util.inject.ViewInject;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.List;

public abstract class BaseListSingleFrag<T extends Base> extends BaseTitleFrag implements
        AdapterView.OnItemClickListener {

    @ViewInject(idStr = "listView")
    public ListView listView;

    public ABaseAdapter<T> adapter;
    @ViewInject(idStr = "layoutBottom")
    LinearLayout bottomLayout;
    protected int savedErrorState = -1;

    protected ResponseCallback<String> callback = new ResponseCallback<String>() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onSuccess(String response) {
            if (!isAdded()) {
                return;
            }
            startLoad(response);
        }

        @Override
        public void onError(ErrorResult result) {
            if (!isAdded()) {
                return;
            }
            // Shows the error result's own message through the other load state.
            setLoadState(ABaseFrag.LoadState.other, result.getErrorMessage());

        }
    };

    private BaseListSingleFrag<T>.SingleLoadTask loadTask;

    @Override
    protected int getLayoutId() {
        return R.layout.comm_frag_list_single;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called on a background thread with the raw response. A null return or a thrown exception
     * ends in the data error state.
     */
    protected BaseList<T> fetchList(String response) {
        return null;
    }

    protected void requestData() {
    }

    protected abstract ABaseAdapter<T> createAdapter();

    /**
     * The bottom bar, or null for none.
     */
    protected View createBottomView() {
        return null;
    }

    /** A view above the rows (a list header), or null for none. */
    protected View createHeaderView() {
        return null;
    }

    protected boolean shouldShowNoData() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupList();

    }

    @Override
    protected void onEmptyLayoutClick(View view) {
        super.onEmptyLayoutClick(view);
        requestData();
    }

    private void setupList() {
        if (createBottomView() != null) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The bottom view is added with match-parent size to the bottom layout, which then
            // becomes visible.
            bottomLayout.addView(createBottomView(), param);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(this);
        View header = createHeaderView();
        if (header != null) {
            listView.addHeaderView(header);
        }
        // A retained adapter already holds its rows, so the list reappears without a new request.
        if (adapter != null) {
            listView.setAdapter(adapter);
            setLoadState(ABaseFrag.LoadState.hide);
        } else {
            adapter = createAdapter();
            listView.setAdapter(adapter);
            setLoadState(ABaseFrag.LoadState.loading);
            requestData();
        }
        if (savedErrorState != -1) {
            layoutEmpty.setErrorType(savedErrorState);
        }
    }

    @Override
    public void onDestroyView() {
        savedErrorState = layoutEmpty.getErrorState();
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            // Parsing was still running: drop the adapter so the recreated view requests again.
            adapter = null;
        }
        cancelLoad();
        super.onDestroyView();
    }

    /**
     * 重置cell的状态
     *
     * @param position List的位置
     */
    public void setItemState(int position) {
        adapter.updateCell(listView, position, 0);
    }

    public void setItemState(int position, int operate) {
        adapter.updateCell(listView, position, operate);
    }

    /**
     * The argument is the response text from onSuccess; it is stored as the task's key and handed
     * to fetchList.
     */
    private void startLoad(String key) {
        cancelLoad();
        loadTask = new SingleLoadTask(key);
        loadTask.execute();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    protected void showList(List<T> list) {
        // A null or empty result goes to showEmpty, which shows no-data or just hides the load
        // view, depending on shouldShowNoData.
        if (list == null || list.isEmpty()) {
            showEmpty();
        } else {
            setLoadState(ABaseFrag.LoadState.hide);
            adapter.replaceAll(list);
        }
    }

    protected void showEmpty() {
        if (shouldShowNoData()) {
            setLoadState(ABaseFrag.LoadState.no_data);
        } else {
            setLoadState(ABaseFrag.LoadState.hide);
        }
    }

    private class SingleLoadTask extends AsyncTask<Void, Void, String> {
        private final String key;
        /**
         * Set when fetchList throws, including when it returns null and getList cannot be called.
         */
        private boolean failed;
        private List<T> result;

        SingleLoadTask(String key2) {
            this.key = key2;
        }

        @Override
        protected String doInBackground(Void... params) {
            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(String ctrl) {
            onFetched(ctrl);
        }

        protected String fetchInBackground(Void... arg0) {
            try {
                BaseList<T> bean = fetchList(key);
                result = bean.getList();
            } catch (Exception e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }

        protected void onFetched(String response) {
            super.onPostExecute(response);
            if (failed) {
                setLoadState(ABaseFrag.LoadState.error_data);
            } else {
                showList(result);
            }
        }

    }

}
