/*
 * List adapter whose rows show an IvTitle item's picture, title and subtitle. ABaseAdapter asks
 * createHolder for a CellHolder, which names the row layout and fills the injected views on each
 * bind.
 */
package framework.base;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bannerlayout.R;
import com.pelsalio.chealth.bean.IvTitle;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;

public class IvTitleAdapter<T extends IvTitle> extends ABaseAdapter<T> {

    public IvTitleAdapter(Activity activity) {
        super(activity);
    }

    /**
     * The same holder type serves every viewType.
     */
    @Override
    protected CellHolder<T> createHolder(int viewType) {
        return new CellHolder<T>() {
            @ViewInject(id = R.id.image)
            AppCompatImageView imageView;
            @ViewInject(id = com.pelsalio.chealth.R.id.tv_title)
            AppCompatTextView titleView;
            @ViewInject(id = com.pelsalio.chealth.R.id.tv_subtitle)
            AppCompatTextView subtitleView;

            @Override
            public int getLayoutRes() {
                return com.pelsalio.chealth.R.layout.item_iv_title;
            }

            // A null item leaves the row as it was last bound. An empty subtitle is written as an
            // empty string rather than skipped, so a recycled row never keeps the previous item's
            // subtitle.
            @Override
            public void bind(View convertView, T item, int position) {
                if (item != null) {
                    titleView.setText(item.getTitle());
                    ImageLoader.loadImage(imageView, item.getPic());
                    if (!StringUtils2.isEmpty(item.getSubtitle()))
                        subtitleView.setText(item.getSubtitle());
                    else
                        subtitleView.setText("");
                }
            }
        };
    }
}
