/*
 * A full-width drop-down popup that lists MediUser titles and reports the tapped user to an
 * OnUserSelectedListener. The three-argument constructor inflates the content, wires item clicks
 * and configures the window. The adapter is built on the first show, over the same list object the
 * constructor received. updateUsers rewrites that list in place, so the adapter and the click
 * handler both keep reading its current entries.
 */
package com.framework.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.framework.R;
import com.framework.bean.MediUser;

import java.util.List;

public class TopMiddlePopup extends PopupWindow {

    private Context context;
    private ListView listView;
    private View contentView;
    private PopupAdapter adapter;
    private LayoutInflater inflater = null;
    /**
     * True until the first show, so the adapter is created and attached exactly once.
     */
    private boolean adapterPending = true;
    /**
     * The caller's list object is kept, not copied. The adapter and the click handler share it,
     * and updateUsers changes it.
     */
    private List<MediUser> users;
    
    private OnUserSelectedListener listener;
    
    public interface OnUserSelectedListener{
    	
    	void onUserSelected(MediUser u);
    	
    }

    public TopMiddlePopup(Context context) {
    	
    }
    
    public TopMiddlePopup(Context context, OnUserSelectedListener listener, List<MediUser> users) {
    	this.listener = listener;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.popup_comm, null);
        this.context = context;
        this.users = users;
        this.initListView();
        this.initWindow();
    }

    /**
     * The stored list must accept clear and addAll. For example, passing three users replaces the
     * contents, and the list then shows three rows. A null or empty argument, or a null stored
     * list, changes nothing.
     */
    public void updateUsers(List<MediUser> users) {
    	if(this.users != null && users != null && !users.isEmpty()) {
    		this.users.clear();
    		this.users.addAll(users);
    		// The adapter is null before the first show. show later builds it over the already
    		// updated list.
    		if(adapter != null) {
    			adapter.notifyDataSetChanged();
    		}
    	}
    }

    private void initListView() {
        listView = contentView.findViewById(R.id.list_menus);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(listener != null) {
					// position indexes the same list the adapter draws its rows from, so the
					// reported user matches the tapped row.
					listener.onUserSelected(users.get(position));
				}
			}
		});
    }

    private void initWindow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the window receives key input such as Back while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.AnimTopMiddle);
        // Translucent black fills the window behind the list rows.
        setBackgroundDrawable(new ColorDrawable(0x33000000));
    }

    public void show(final View anchor) {
        // Later calls skip this step and reuse the existing adapter. Data changes reach it only
        // through updateUsers.
        if(adapterPending){
            adapterPending = false;
            adapter = new PopupAdapter(context, users);
            listView.setAdapter(adapter);
        }
        showAsDropDown(anchor,0,0);
    }


    public class PopupAdapter extends BaseAdapter{

        private LayoutInflater inflater;
        ViewHolder holder;

        private List<MediUser> users;

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public PopupAdapter(Context ctx, List<MediUser> users){
        	inflater = LayoutInflater.from(ctx);
            this.users = users;
        }

        @Override
        public int getCount() {
            // A null list shows no rows instead of failing.
            return users == null?0:users.size();
        }

        public MediUser getUser(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag, so findViewById runs only when
            // a row is first inflated.
            if(convertView == null){
                convertView = this.inflater.inflate(R.layout.item_popup_base, null);
                holder = new ViewHolder();

                holder.titleView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            MediUser user = getUser(position);
            holder.titleView.setText(user.getTitle());

            return convertView;
        }

        private class ViewHolder{

            public AppCompatTextView titleView;
        }
    }

}
