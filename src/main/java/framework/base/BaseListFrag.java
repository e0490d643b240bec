/*
 * Base for a pull-to-refresh, paged list fragment. initList wires the swipe layout and list,
 * creates the adapter on first use and, when auto-load is on, calls the subclass's loadData. A
 * pull-down (onRefresh), an empty-layout click, or scrolling to a footer that reads loading or net
 * error each set pageIndex and loadState before calling loadData. Subclasses deliver rows through
 * onDataLoaded, which clears on page 1, drops duplicate ids and picks the footer type; they then
 * call finishLoad to return loadState to idle. The adapter and savedErrorState outlive
 * onDestroyView, so a recreated view reattaches the same rows and error state.
 */
package framework.base;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.chealth.R;
import com.framework.bean.Ids;
import com.framework.util.inject.ViewInject;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFrag<T extends Ids> extends BaseTitleFrag implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.swiperefreshlayout)
    protected SwipeRefreshLayout refreshLayout;
    @ViewInject(idStr = "listView")
    public ListView listView;
    protected ABaseAdapter<T> adapter;

    /**
     * 1-based page number. It is reset to 1 on refresh and incremented before each load-more
     * request.
     */
    protected int pageIndex = 1;

    /**
     * Per fragment instance. While this list is refreshing or loading more, onRefresh and
     * load-more return early until finishLoad resets it.
     */
    public int loadState = 0;

    public static final int STATE_IDLE = 0;
    public static final int STATE_REFRESHING = 1;
    public static final int STATE_LOADING_MORE = 2;
    /**
     * Error type of the empty layout, captured in onDestroyView; -1 means there is nothing to
     * restore.
     */
    protected int savedErrorState = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.comm_frag_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initList();
    }

    protected void initList() {

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        listView.setChoiceMode(getChoiceMode());
        refreshLayout.setEnabled(isPullRefreshEnabled());
        // An adapter that survived a view rebuild still holds its rows, so it is reattached and no
        // request is made.
        if (adapter != null) {
            listView.setAdapter(adapter);
            setLoadState(ABaseFrag.LoadState.hide);
        } else {
            adapter = createAdapter();
            listView.setAdapter(adapter);
            // 加载
            if (isAutoLoad()) {
                setLoadState(ABaseFrag.LoadState.loading);

                // Set to idle before the first load, unlike onRefresh, which marks the list as
                // refreshing.
                loadState = STATE_IDLE;
                loadData(true);
            } else {
                setLoadState(ABaseFrag.LoadState.hide);
            }

        }
        if (savedErrorState != -1) {
            layoutEmpty.setErrorType(savedErrorState);
        }

    }

    @Override
    public void onDestroyView() {
        // Read here because layoutEmpty goes away with the view; initList restores it on the next
        // view.
        savedErrorState = layoutEmpty.getErrorState();
        super.onDestroyView();
    }

    /**
     * 初始及自动进行数据加载
     */
    protected boolean isAutoLoad() {
        return isAutoLoadEnabled();
    }

    protected boolean isAutoLoadEnabled() {
        return true;
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected int getPageSize() {
        return 10;
    }

    /**
     * @return 如果全部数据加载完毕，是否使用 adapter的 noData标记显示界面
     */
    protected boolean isShowNoData() {
        return isEmptyViewEnabled();
    }

    protected boolean isEmptyViewEnabled() {
        return true;
    }

    /**
     * 是否禁止下拉加载更多
     */
    protected boolean isLoadMoreDisabled() {
        return !isLoadMoreEnabled();
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected boolean removeDuplicates() {
        return true;
    }

    protected abstract void loadData(boolean cache);

    protected ABaseAdapter<T> createAdapter() {
        return createListAdapter();
    }

    protected ABaseAdapter<T> createListAdapter() {
        return null;
    }

    protected void onLoadError(String error) {

    }

    protected int getChoiceMode() {
        return ListView.CHOICE_MODE_NONE;
    }

    @Override
    public void onRefresh() {
        // Skips if a refresh is already running or the view is gone; a load-more in progress does
        // not block a refresh.
        if (loadState == STATE_REFRESHING || listView == null) {
            return;
        } else {
            listView.setSelection(0);
            // showRefreshing also disables the swipe layout, so a second pull cannot fire until
            // hideRefreshing.
            showRefreshing();
            pageIndex = 1;
            loadState = STATE_REFRESHING;
            loadData(true);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // An empty adapter has no footer to reach, so scrolling never triggers load-more before
        // the first rows arrive.
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }

        if (loadState == STATE_LOADING_MORE || loadState == STATE_REFRESHING) {
            return;
        }

        boolean footerVisible = false;
        try {
            // When the footer is not attached, getPositionForView throws or returns a different
            // position; both cases count as not visible.
            footerVisible = (view.getPositionForView(adapter.getFooterView()) == view.getLastVisiblePosition());
        } catch (Exception e) {
            footerVisible = false;
        }

        // Example: with 10 rows on page 1 and the footer reading loading, scrolling until the
        // footer is the last visible row moves pageIndex to 2 and requests that page.
        if (loadState == STATE_IDLE && footerVisible && (adapter.getFooterType() == ABaseAdapter.TYPE_LOADING
                || adapter.getFooterType() == ABaseAdapter.TYPE_NET_ERROR) && !isLoadMoreDisabled()) {

            pageIndex++;
            loadState = STATE_LOADING_MORE;
            loadData(true);

        }

    }

    @Override
    protected void onEmptyLayoutClick(View view) {
        super.onEmptyLayoutClick(view);

        pageIndex = 1;
        loadState = STATE_REFRESHING;
        loadData(true);
    }

    protected void onDataLoaded(List<T> list) {
        if (list == null) {
            list = new ArrayList<T>();
        }

        setLoadState(ABaseFrag.LoadState.hide);
        if (pageIndex == 1) {
            adapter.clear();
        }
        if (removeDuplicates()) {
            // Removing at i and stepping back with i-- keeps the next item from being skipped. For
            // example, with incoming ids [5, 6] and 5 already shown, only 6 is kept. The list
            // passed in is changed in place.
            for (int i = 0; i < list.size(); i++) {
                if (containsId(adapter.getItems(), list.get(i))) {
                    list.remove(i);
                    i--;
                }
            }
        }
        if (isLoadMoreDisabled()) {
            adapter.setFooterType(ABaseAdapter.TYPE_NONE);
            if (list.size() == 0) {

                if (isShowNoData()) {

                    showNoData();

                } else {
                    adapter.clear();
                }

            } else {
                adapter.addAll(list);
            }

        } else {
            int type = 0;
            // Footer type is 0 when nothing at all is shown. It is 2 when this page brought
            // nothing, or when the first page is shorter than getPageSize (e.g. 7 rows with size
            // 10). Otherwise it is 1.
            if (adapter.getCount() + list.size() == 0) {
                type = 0;
            } else if ((list.size() == 0) || ((list.size() < getPageSize()) && (pageIndex == 1))) {
                type = 2;
                adapter.notifyDataSetChanged();
            } else {
                type = 1;
            }
            adapter.setFooterType(type);
            adapter.addAll(list);
            // A count of exactly one after adding switches to the no-data view or the empty
            // footer.
            if (adapter.getCount() == 1) {

                if (isShowNoData()) {

                    showNoData();

                } else {
                    adapter.setFooterType(ABaseAdapter.TYPE_EMPTY);
                    adapter.notifyDataSetChanged();
                }

            }

        }

    }

    protected void showNoData() {
        setLoadState(ABaseFrag.LoadState.no_data);
    }

    /**
     * Every load path must end here; otherwise loadState stays at refreshing or loading-more and
     * later pulls and scrolls are ignored.
     */
    protected void finishLoad() {
        hideRefreshing();
        loadState = STATE_IDLE;
    }

    protected void showRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            refreshLayout.setEnabled(false);
        }
    }

    protected void hideRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(isPullRefreshEnabled());
        }
    }

    private boolean containsId(List<? extends Ids> data, Ids item) {
        int len = data.size();
        if (item != null) {
            for (int i = 0; i < len; i++) {
                // Compares ids with ==. A null incoming item never counts as a duplicate.
                if (item.getId() == data.get(i).getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 重置cell的状态
     *
     * @param position List的位置
     */
    public void setItemState(int position) {
        // Passes 0 as the operate value.
        adapter.updateCell(listView, position, 0);
    }

    public void setItemState(int position, int operate) {
        adapter.updateCell(listView, position, operate);
    }

}
