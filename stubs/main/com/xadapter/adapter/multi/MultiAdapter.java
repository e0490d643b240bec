// Stand-in for the XAdapter library (not served by any registry here): only the members this app calls.
package com.xadapter.adapter.multi;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xadapter.OnItemClickListener;
import com.xadapter.holder.XViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over SimpleMultiItem rows, each drawn with the layout that getLayoutId
 * gives for its view type. The list passed in is used as it is (not copied), so changes made to it
 * show after a notify call.
 *
 * <p>The "position" handed to onBind and to the click listener is the item's own id when it has one
 * (SimpleMultiItem(type, id, ...)); for items made without an id it is the row's adapter position.
 * Rows whose item has no id (spacers, dividers) take no taps.
 */
public abstract class MultiAdapter extends RecyclerView.Adapter<XViewHolder> {

    protected List<SimpleMultiItem> mDatas;
    private OnItemClickListener<SimpleMultiItem> onItemClickListener;

    public MultiAdapter(List<SimpleMultiItem> data) {
        mDatas = data == null ? new ArrayList<SimpleMultiItem>() : data;
    }

    protected abstract void onBind(XViewHolder holder, MultiCallBack callBack, int itemViewType, int position);

    protected abstract int getLayoutId(int viewType);

    public void setOnItemClickListener(OnItemClickListener<SimpleMultiItem> listener) {
        this.onItemClickListener = listener;
    }

    public void clearAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<SimpleMultiItem> data) {
        mDatas.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getItemType();
    }

    @Override
    public XViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final XViewHolder holder = new XViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                if (onItemClickListener == null || adapterPosition == RecyclerView.NO_POSITION
                        || adapterPosition >= mDatas.size()) {
                    return;
                }
                SimpleMultiItem item = mDatas.get(adapterPosition);
                if (item.getPosition() != MultiCallBack.NO_POSITION) {
                    onItemClickListener.onItemClick(v, item.getPosition(), item);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(XViewHolder holder, int position) {
        SimpleMultiItem item = mDatas.get(position);
        int reported = item.getPosition() != MultiCallBack.NO_POSITION ? item.getPosition() : position;
        onBind(holder, item, item.getItemType(), reported);
    }
}
