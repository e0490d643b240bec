/*
 * List adapter that shows each Title item's text in the single-text row of item_base_choose, using
 * the same CellHolder pattern as IvTitleAdapter.
 */
package framework.base;

import android.app.Activity;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.framework.bean.Title;
import com.framework.util.inject.ViewInject;

public class TitleAdapter <T extends Title> extends ABaseAdapter <T> {

    public TitleAdapter(Activity activity) {
        super(activity);
    }

    @Override
    protected CellHolder<T> createHolder(int viewType) {
        return new CellHolder<T>() {
            @ViewInject(id = R.id.tv_title)
            AppCompatTextView titleView;

            @Override
            public int getLayoutRes() {
                return R.layout.item_base_choose;
            }

            // Unlike IvTitleAdapter there is no null check here, so every item in the list must be
            // non-null.
            @Override
            public void bind(View convertView, T item, int position) {
                titleView.setText(item.getTitle());
            }
        };
    }
}
