/*
 * A titled grid of colon-separated time strings, shown through the inner TitleAdapter. setList
 * fills it, and insertAt or insertIfInRange replaces a slot. getAscList reads it back sorted, and
 * getListStr joins it with commas. A click on an item that splits into exactly two parts hands the
 * position and both parts to the ItemCallback.
 */
package com.pelsalio.chealth.widget.tableview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.WeekHelper;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;
import com.framework.util.inject.ViewInjector;
import com.framework.widget.NoScrollGridView;
import com.framework.widget.tableview.ItemCallback;

import framework.base.ABaseAdapter;

import java.util.List;

/**
 * 带标题的可点击时间网格
 * 
 */
public class UITvGridView extends RelativeLayout implements AdapterView.OnItemClickListener {

	@ViewInject(id = R.id.tv_title)
	private AppCompatTextView titleText;
	@ViewInject(id = R.id.gv_list)
	private NoScrollGridView gridView;

	private TitleAdapter adapter;

	private ItemCallback itemListener;

	public UITvGridView(Context context) {
		super(context);
		init(context, LayoutInflater.from(context), null);
	}

	public UITvGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, LayoutInflater.from(context), attrs);
	}

	public UITvGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, LayoutInflater.from(context), attrs);
	}

	/**
	 * The title and callback are set after this(context) has inflated and bound the layout, so
	 * titleText exists by then.
	 */
	public UITvGridView(Context context, CharSequence title, ItemCallback listener) {
		this(context);
		titleText.setText(title);
		this.itemListener = listener;
	}

	private void init(Context context, LayoutInflater factory, AttributeSet attrs) {
		View view = factory.inflate(R.layout.lay_tv_grid, this);
		ViewInjector.inject(this, view);
		adapter = new TitleAdapter(context);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	public void setList(List<String> list) {
		adapter.replaceAll(list);
	}

	public List<String> getList() {
		return adapter.getItems();
	}

	/**
	 * 新时间与前后相邻时间均相差至少两小时时才替换该位置
	 */
	public boolean insertIfInRange(int location, String value) {
		int count = adapter.getCount();

		// Returns false without changes when location is not below the item count.
		if (location < count) {
			long inputTimeSec = TimeUtils.parseTodayTime(value);

			long preTimeSec;
			// The list wraps around: slot 0 takes the last item as its predecessor, read through
			// parseTimeOfDay with -1, and the last slot takes the first item as its successor,
			// read with 1.
			if (location > 0) {
				preTimeSec = TimeUtils.parseTodayTime(adapter.getItem(location - 1));
			} else {
				preTimeSec = TimeUtils.parseTimeOfDay(-1, adapter.getItem(count - 1));
			}

			long nextTimeSec;

			if (location < count - 1) {
				nextTimeSec = TimeUtils.parseTodayTime(adapter.getItem(location + 1));
			} else {
				nextTimeSec = TimeUtils.parseTimeOfDay(1, adapter.getItem(0));
			}

			// Both gaps must be at least 7200 seconds, and exactly two hours is accepted. With
			// neighbours 08:00 and 12:00, 10:00 passes but 10:30 fails because it is later than
			// 12:00 minus two hours.
			if (inputTimeSec <= nextTimeSec - 2 * 3600 && inputTimeSec >= preTimeSec + 2 * 3600) {
				adapter.set(location, value);
				return true;
			}
		}
		return false;
	}

	/**
	 * 取得升序时间字符串
	 * 
	 * @return 以逗号分隔的升序时间
	 */
	public String getListStr() {
		StringBuilder builder = new StringBuilder();
		List<String> list = getAscList();

		for (String string : list) {
			builder.append(string).append(",");
		}

		String timesStr = builder.toString();

		// Removes the trailing comma, so ["08:00","12:00"] becomes "08:00,12:00"; an empty list
		// gives an empty string.
		return !StringUtils2.isEmpty(timesStr) ? timesStr.substring(0, timesStr.length() - 1) : timesStr;
	}

	/**
	 * 取得升序时间列表
	 */
	public List<String> getAscList() {
		// The sort result is not captured, so the order of the returned list depends on sortTimes
		// reordering the list that getItems hands it.
		WeekHelper.sortTimes(adapter.getItems());
		return adapter.getItems();
	}

	public void insertAt(int location, String value) {
		adapter.set(location, value);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String str = adapter.getItem(position);
		// Items that are empty or do not split into exactly two parts are ignored, and so are
		// clicks when no callback was given.
		if (!StringUtils2.isEmpty(str)) {
			String[] result = str.split(":");
			if (itemListener != null && result.length == 2) {
				itemListener.onItemSelected(position, result[0], result[1]);
			}
		}
	}

	/**
	 * Each cell uses item_title and shows its string unchanged.
	 */
	private class TitleAdapter extends ABaseAdapter<String> {

		public TitleAdapter(Context context) {
			super(context);
		}

		@Override
		protected ABaseAdapter.CellHolder<String> createHolder(int itemViewType) {
			return new ABaseAdapter.CellHolder<String>() {

				@ViewInject(id = R.id.tv_title)
				AppCompatTextView titleView;

				@Override
				public int getLayoutRes() {
					return R.layout.item_title;
				}

				@Override
				public void bind(View convertView, String data, int position) {
					titleView.setText(data);
				}
			};
		}

	}
}
