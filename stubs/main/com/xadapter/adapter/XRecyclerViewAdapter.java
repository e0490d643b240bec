// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xadapter.LoadListener;
import com.xadapter.OnItemClickListener;
import com.xadapter.OnXBindListener;
import com.xadapter.holder.XViewHolder;
import com.xadapter.progressindicator.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over one list of items, each drawn with the layout of setLayoutId and
 * filled by the onXBind listener. Rows, top to bottom: a pull-to-refresh header (when
 * setPullRefreshEnabled(true); closed unless pulled or refreshing), the views of addHeaderView,
 * the data rows, and a load-more footer (when setLoadingMoreEnabled(true) and there is data).
 *
 * <p>Positions given to the bind and click listeners count data rows only, from 0.
 *
 * <p>Pull-to-refresh: dragging the list down from its top opens the header; releasing it past
 * its full height, or calling setRefreshing(true), starts a refresh, which calls
 * LoadListener.onRefresh. refreshComplete closes the header.
 *
 * <p>Load-more: when the list is scrolled to its end, LoadListener.onLoadMore is called and the
 * footer shows that it is loading, until loadMoreComplete(status): 2 means there is nothing more
 * (no further load-more until the next refresh), 3 means the load failed (tapping the footer or
 * reaching the end again retries), any other status (1, -1) means more may follow.
 */
public class XRecyclerViewAdapter<T> extends RecyclerView.Adapter<XViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_REFRESH_HEADER = 100000;
    private static final int TYPE_LOAD_FOOTER = 100001;
    private static final int TYPE_HEADER_BASE = 200000;

    private static final int REFRESH_IDLE = 0;
    private static final int REFRESH_PULLING = 1;
    private static final int REFRESH_RELEASE_TO_REFRESH = 2;
    private static final int REFRESH_REFRESHING = 3;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_NO_MORE = 2;
    private static final int LOAD_ERROR = 3;

    private List<T> mDatas = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private int layoutId;
    private OnXBindListener<T> onXBindListener;
    private OnItemClickListener<T> onItemClickListener;
    private LoadListener loadListener;
    private View emptyView;
    private RecyclerView recyclerView;
    private boolean pullRefreshEnabled;
    private boolean loadingMoreEnabled;

    private int refreshState = REFRESH_IDLE;
    private int pullHeight;
    private int loadState = LOAD_IDLE;
    private StatusRow refreshHeader;
    private StatusRow loadFooter;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                maybeLoadMore(rv);
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (dy > 0) {
                maybeLoadMore(rv);
            }
        }
    };

    private final RecyclerView.OnItemTouchListener pullListener = new RecyclerView.SimpleOnItemTouchListener() {
        private float downY = -1;

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (!pullRefreshEnabled || refreshState == REFRESH_REFRESHING) {
                downY = -1;
                return false;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = atTop(rv) ? e.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (downY < 0 && atTop(rv)) {
                        downY = e.getY();
                    }
                    if (downY >= 0) {
                        setPullHeight((int) Math.max(0, (e.getY() - downY) / 2));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0) {
                        downY = -1;
                        if (refreshState == REFRESH_RELEASE_TO_REFRESH) {
                            setRefreshing(true);
                        } else {
                            setPullHeight(0);
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Whether the list shows its first row at its top edge. (canScrollVertically(-1) cannot tell,
     * as it skips the closed refresh header, which has no height.)
     */
    private static boolean atTop(RecyclerView rv) {
        if (rv.getChildCount() == 0) {
            return true;
        }
        View first = rv.getChildAt(0);
        return rv.getChildAdapterPosition(first) == 0 && first.getTop() >= rv.getPaddingTop();
    }

    public XRecyclerViewAdapter<T> initXData(List<T> data) {
        mDatas = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
        return this;
    }

    public XRecyclerViewAdapter<T> setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public XRecyclerViewAdapter<T> onXBind(OnXBindListener<T> listener) {
        this.onXBindListener = listener;
        return this;
    }

    public XRecyclerViewAdapter<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public XRecyclerViewAdapter<T> setLoadListener(LoadListener listener) {
        this.loadListener = listener;
        return this;
    }

    /** The list whose visibility isShowEmptyView switches against the empty view. */
    public XRecyclerViewAdapter<T> addRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    public XRecyclerViewAdapter<T> setEmptyView(View emptyView) {
        return setEmptyView(emptyView, false);
    }

    /** With refreshOnClick, tapping the empty view starts a refresh. */
    public XRecyclerViewAdapter<T> setEmptyView(View emptyView, boolean refreshOnClick) {
        this.emptyView = emptyView;
        if (emptyView != null && refreshOnClick) {
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRefreshing(true);
                }
            });
        }
        return this;
    }

    public XRecyclerViewAdapter<T> addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
        return this;
    }

    public XRecyclerViewAdapter<T> setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
        notifyDataSetChanged();
        return this;
    }

    public XRecyclerViewAdapter<T> setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        notifyDataSetChanged();
        return this;
    }

    /**
     * true opens the refresh header, shows the list (hiding the empty view), clears a "nothing
     * more" footer and calls LoadListener.onRefresh, unless a refresh is already running; false
     * closes the header.
     */
    public XRecyclerViewAdapter<T> setRefreshing(boolean refreshing) {
        if (!refreshing) {
            refreshState = REFRESH_IDLE;
            pullHeight = 0;
            updateRefreshHeader();
            return this;
        }
        if (refreshState == REFRESH_REFRESHING) {
            return this;
        }
        refreshState = REFRESH_REFRESHING;
        loadState = LOAD_IDLE;
        updateRefreshHeader();
        updateLoadFooter();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(0);
        }
        if (loadListener != null) {
            loadListener.onRefresh();
        }
        return this;
    }

    /** Ends a refresh: 3 is passed when the request finished, 4 when it failed; both close the header. */
    public void refreshComplete(int status) {
        setRefreshing(false);
    }

    /** 2: nothing more to load; 3: the load failed; anything else: more may follow. */
    public void loadMoreComplete(int status) {
        if (status == LOAD_NO_MORE) {
            loadState = LOAD_NO_MORE;
        } else if (status == LOAD_ERROR) {
            loadState = LOAD_ERROR;
        } else {
            loadState = LOAD_IDLE;
        }
        updateLoadFooter();
    }

    public void removeAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addAllData(List<T> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    /** The item one row above the given data position. */
    public T previousItem(int position) {
        return mDatas.get(position - 1);
    }

    /**
     * Shows the empty view when there is no data and hides it otherwise. The list (addRecyclerView)
     * is hidden while the empty view shows, unless it has header views, which stay visible.
     */
    public void isShowEmptyView() {
        boolean empty = mDatas.isEmpty();
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(empty && emptyView != null && headerViews.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    // ---- layout of the rows ----

    private int refreshHeaderCount() {
        return pullRefreshEnabled ? 1 : 0;
    }

    private int dataStart() {
        return refreshHeaderCount() + headerViews.size();
    }

    private boolean hasFooter() {
        return loadingMoreEnabled && !mDatas.isEmpty();
    }

    @Override
    public int getItemCount() {
        return dataStart() + mDatas.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < refreshHeaderCount()) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < dataStart()) {
            return TYPE_HEADER_BASE + position - refreshHeaderCount();
        }
        if (position - dataStart() < mDatas.size()) {
            return TYPE_ITEM;
        }
        return TYPE_LOAD_FOOTER;
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == TYPE_REFRESH_HEADER) {
            if (refreshHeader == null) {
                refreshHeader = new StatusRow(context);
            }
            return new XViewHolder(detach(refreshHeader));
        }
        if (viewType == TYPE_LOAD_FOOTER) {
            if (loadFooter == null) {
                loadFooter = new StatusRow(context);
                loadFooter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (loadState == LOAD_ERROR) {
                            startLoadMore();
                        }
                    }
                });
            }
            return new XViewHolder(detach(loadFooter));
        }
        if (viewType >= TYPE_HEADER_BASE) {
            return new XViewHolder(detach(headerViews.get(viewType - TYPE_HEADER_BASE)));
        }
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final XViewHolder holder = new XViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - dataStart();
                if (onItemClickListener != null && position >= 0 && position < mDatas.size()) {
                    onItemClickListener.onItemClick(v, position, mDatas.get(position));
                }
            }
        });
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_REFRESH_HEADER) {
            updateRefreshHeader();
        } else if (type == TYPE_LOAD_FOOTER) {
            updateLoadFooter();
        } else if (type == TYPE_ITEM && onXBindListener != null) {
            int dataPosition = position - dataStart();
            onXBindListener.onXBind(holder, dataPosition, mDatas.get(dataPosition));
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView rv) {
        super.onAttachedToRecyclerView(rv);
        rv.addOnScrollListener(scrollListener);
        rv.addOnItemTouchListener(pullListener);
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView rv) {
        rv.removeOnScrollListener(scrollListener);
        rv.removeOnItemTouchListener(pullListener);
        super.onDetachedFromRecyclerView(rv);
    }

    // ---- pull-to-refresh and load-more ----

    private void setPullHeight(int height) {
        int full = refreshHeader == null ? 0 : refreshHeader.fullHeight();
        pullHeight = Math.min(height, full * 2);
        if (pullHeight == 0) {
            refreshState = REFRESH_IDLE;
        } else {
            refreshState = pullHeight >= full ? REFRESH_RELEASE_TO_REFRESH : REFRESH_PULLING;
        }
        updateRefreshHeader();
    }

    private void updateRefreshHeader() {
        if (refreshHeader == null) {
            return;
        }
        switch (refreshState) {
            case REFRESH_REFRESHING:
                refreshHeader.show(refreshHeader.fullHeight(), true, "正在刷新...");
                break;
            case REFRESH_RELEASE_TO_REFRESH:
                refreshHeader.show(pullHeight, false, "释放立即刷新");
                break;
            case REFRESH_PULLING:
                refreshHeader.show(pullHeight, false, "下拉刷新");
                break;
            default:
                refreshHeader.show(0, false, "下拉刷新");
                break;
        }
    }

    private void updateLoadFooter() {
        if (loadFooter == null) {
            return;
        }
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        switch (loadState) {
            case LOAD_LOADING:
                loadFooter.show(wrap, true, "正在加载...");
                break;
            case LOAD_NO_MORE:
                loadFooter.show(wrap, false, "没有更多了");
                break;
            case LOAD_ERROR:
                loadFooter.show(wrap, false, "加载失败，点击重试");
                break;
            default:
                loadFooter.show(wrap, false, "上拉加载更多");
                break;
        }
    }

    private void maybeLoadMore(RecyclerView rv) {
        if (!hasFooter() || refreshState == REFRESH_REFRESHING
                || loadState == LOAD_LOADING || loadState == LOAD_NO_MORE) {
            return;
        }
        int last;
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (rv.getChildCount() > 0) {
            last = rv.getChildAdapterPosition(rv.getChildAt(rv.getChildCount() - 1));
        } else {
            return;
        }
        if (last >= getItemCount() - 1) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        if (loadListener == null) {
            return;
        }
        loadState = LOAD_LOADING;
        updateLoadFooter();
        loadListener.onLoadMore();
    }

    /** The refresh header and the load-more footer: an indicator and a line of text, centred. */
    private static final class StatusRow extends LinearLayout {
        private final AVLoadingIndicatorView indicator;
        private final TextView text;
        private final int fullHeight;

        StatusRow(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            float density = context.getResources().getDisplayMetrics().density;
            fullHeight = (int) (56 * density);
            indicator = new AVLoadingIndicatorView(context);
            indicator.setVisibility(GONE);
            addView(indicator, new LayoutParams((int) (36 * density), (int) (18 * density)));
            text = new TextView(context);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(0xff888888);
            int pad = (int) (8 * density);
            text.setPadding(pad, pad * 2, pad, pad * 2);
            addView(text, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        }

        int fullHeight() {
            return fullHeight;
        }

        void show(int height, boolean busy, CharSequence message) {
            indicator.setVisibility(busy ? VISIBLE : GONE);
            text.setText(message);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height != height) {
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }
}
