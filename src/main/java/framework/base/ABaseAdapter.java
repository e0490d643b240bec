/*
 * Generic list adapter that holds a list of items and may append one status footer row after them.
 * footerType picks the footer: getCount adds one row for the empty, loading, no-more and both
 * error types, gives exactly one row for TYPE_SINGLE, and adds none for TYPE_NONE or unknown
 * values. getView builds the footer row when asked for the last position under a footer type;
 * otherwise it reuses or creates a CellHolder from the subclass's createHolder and binds the item.
 * Each mutator calls notifyDataSetChanged so the attached list view redraws.
 */
package framework.base;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pelsalio.chealth.R;
import com.framework.util.AppInfoUtils;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInjector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ABaseAdapter<T> extends BaseAdapter {

    public final static int TYPE_EMPTY = 0; //已经加载完毕，但为空
    public final static int TYPE_LOADING = 1;//正在加载
    public final static int TYPE_NO_MORE = 2;
    public final static int TYPE_SINGLE = 3;  //不显示分页
    public final static int TYPE_NONE = 4;//只显示内容不显示分页（上拉滚动）
    public final static int TYPE_NET_ERROR = 5;// 网络错误
    public final static int TYPE_LOAD_ERROR = 6;// 系统异常错误

    /**
     * Starts as TYPE_NONE, so a new adapter shows only its items until setFooterType is called.
     */
    protected int footerType = TYPE_NONE;
    protected Context context;

    private List<T> items;
    private LinearLayout footerView;


    public ABaseAdapter(List<T> items, Context aContext) {
        // A null list becomes an empty one, so the mutators can use items without a null check.
        this.items = items != null ? items : new ArrayList<T>();
        this.context = aContext;
    }

    public ABaseAdapter(Context aContext) {
        this(null, aContext);
        items = new ArrayList<T>();
    }

    public int getFooterType() {
        return footerType;
    }


    public void setFooterType(int footerType) {
        // Does not notify the list; callers changing the footer call notifyDataSetChanged or a
        // mutator to redraw.
        this.footerType = footerType;
    }


    /**
     * 无脚页情况下获得数据长度
     */
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * 获得数据集合
     */
    public List<T> getItems() {
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    /**
     * 获得第一个元素
     */
    public T getFirstItem() {
        return items != null && !items.isEmpty() ? items.get(0) : null;
    }

    /**
     * 添加元素
     */
    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * 添加元素
     */
    public void addAll(T[] newItems) {
        // Arrays.asList wraps the array, and its elements are then copied into items.
        items.addAll(Arrays.asList(newItems));
        notifyDataSetChanged();
    }

    /**
     * 添加元素
     */
    public void addAll(List<T> newItems) {
        // A null or empty newItems adds nothing, but listeners are still notified.
        if (items != null && newItems != null && !newItems.isEmpty()) {
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置元素
     */
    public void set(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * 移除元素
     */
    public void remove(int position) {
        // A position at or past the end is ignored, and listeners are not notified.
        if (this.items != null && this.items.size() > position) {
            this.items.remove(position);
            notifyDataSetChanged();
        }
    }


    /**
     * 刷新列表
     */
    public void replaceAll(List<T> newItems) {
        // A null or empty newItems keeps the current items, so this cannot empty the list; clear
        // does that.
        if (items != null && newItems != null && !newItems.isEmpty()) {
            this.items.clear();
            this.items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Example: 10 items with TYPE_LOADING give 11 rows, and row 10 becomes the footer in
        // getView.
        int count = 0;
        switch (getFooterType()) {
            case TYPE_NONE:
                count = getDataCount();
                break;
            case TYPE_EMPTY:
                count = getDataCount() + 1;
                break;
            case TYPE_LOADING:
                count = getDataCount() + 1;
                break;
            case TYPE_NO_MORE:
                count = getDataCount() + 1;
                break;
            case TYPE_SINGLE:
                count = 1;
                break;
            case TYPE_NET_ERROR:
                count = getDataCount() + 1;
                break;
            case TYPE_LOAD_ERROR:
                count = getDataCount() + 1;
                break;

            default:
                count = getDataCount();
                break;
        }
        return count;
    }

    @Override
    public T getItem(int pos) {
        // Positions at or past the end, such as the footer row, return null instead of throwing.
        return items.size() > pos ? items.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // The footer is drawn only on the last row and only for the five types that add a row;
        // TYPE_SINGLE's one row falls through to a normal cell.
        if (getFooterType() != TYPE_NONE
                && pos == getCount() - 1
                && (getFooterType() == TYPE_LOADING
                || getFooterType() == TYPE_NO_MORE
                || getFooterType() == TYPE_EMPTY
                || getFooterType() == TYPE_NET_ERROR
                || getFooterType() == TYPE_LOAD_ERROR)) {
            // A fresh footer is inflated on every call and stored in footerView, which the
            // showFooter helpers later change.
            footerView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_cell_footer, null);

            ProgressBar pb = footerView.findViewById(R.id.progressbar);
            AppCompatTextView text = footerView.findViewById(R.id.text);
            switch (getFooterType()) {
                case TYPE_EMPTY:
                    pb.setVisibility(View.GONE);
                    footerView.setVisibility(View.VISIBLE);
                    text.setText(R.string.loading_no_data);
                    break;
                case TYPE_LOADING:
                    showLoadingFooter();
                    break;
                case TYPE_NO_MORE:
                    footerView.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(R.string.loading_no_more);
                    break;
                case TYPE_NET_ERROR:
                    footerView.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    if (AppInfoUtils.isNetworkConnected(parent.getContext())) {
                        text.setText(R.string.loading_error);
                    } else {
                        text.setText(R.string.network_no);
                    }
                    break;
                case TYPE_LOAD_ERROR:
                    footerView.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                    text.setText(R.string.loading_error);
                    break;
                default:
                    pb.setVisibility(View.GONE);
                    footerView.setVisibility(View.GONE);
                    text.setVisibility(View.GONE);
                    break;
            }
            convertView = footerView;
        } else {
            pos = pos >= 0 ? pos : 0;
            CellHolder<T> cellHolder = null;
            // A convertView without a tag, such as a recycled footer row, is not reused as a cell,
            // so a new holder and view are made.
            if (convertView == null || convertView.getTag() == null) {
                cellHolder = createHolder(pos);
                convertView = View.inflate(parent.getContext(), cellHolder.getLayoutRes(), null);
                convertView.setTag(cellHolder);
                cellHolder.bindViews(convertView);
            } else {
                cellHolder = (CellHolder<T>) convertView.getTag();
            }
            // Rows past the data, like TYPE_SINGLE's row on an empty list, are bound with a null
            // item.
            cellHolder.bind(convertView, pos <= items.size() - 1 ? items.get(pos) : null, pos);
        }
        return convertView;
    }

    protected abstract CellHolder<T> createHolder(int viewType);

    public View getFooterView() {
        return footerView;
    }


    /**
     * footerView is assigned only in getView, so these footer helpers need a footer row to have
     * been drawn first.
     */
    public void showFooter(String msg) {
        ProgressBar pb = footerView.findViewById(R.id.progressbar);
        AppCompatTextView text = footerView.findViewById(R.id.text);
        footerView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        if (StringUtils2.isEmpty(msg)) {
            text.setText(R.string.loading);
        } else {
            text.setText(msg);
        }
    }

    public void showLoadingFooter() {
        showFooter("");
    }

    public void showLoadingText() {
        ProgressBar pb = footerView.findViewById(R.id.progressbar);
        AppCompatTextView text = footerView.findViewById(R.id.text);
        footerView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        text.setVisibility(View.VISIBLE);
        text.setText(R.string.loading);

    }

    /**
     * update list view cell
     */
    public void updateCell(ListView listView, int position, int headerNum) {
        // Maps the adapter position to a visible child index. Example: with first visible position
        // 3 and position 5, child 2 is used, and with headerNum 1, item 4 is passed to
        // onItemShown. Rows scrolled off screen give a null child and are skipped.
        int firstPos = listView.getFirstVisiblePosition();
        if (position - firstPos >= 0) {
            View view = listView.getChildAt(position - firstPos);
            if (view != null) {
                CellHolder holder = (CellHolder) view.getTag();
                holder.onItemShown(getItem(position - headerNum), null, position);
            }
        }
    }


    /**
     * Per-row view holder stored as the row view's tag: getLayoutRes names the layout inflated for
     * it, bindViews injects its annotated views once, and bind fills them for each item.
     */
    public static abstract class CellHolder<T> {

        public abstract int getLayoutRes();

        public abstract void bind(View view, T item, int pos);

        public void onItemShown(final T item, final View view, final int pos) {

        }

        public void bindViews(final View view) {
            ViewInjector.inject(this, view);
        }
    }

}
