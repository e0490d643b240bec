/*
 * Fills each cell of a category list with that category's title and picture. The holder's view
 * fields are tagged with ids from item_category.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Category;
import com.pelsalio.chealth.helper.ImageLoader;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

/**
 * The Shop tab's category strip: picture and title of each category.
 */
public class CategoryAdapter extends ABaseAdapter<Category> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected CellHolder<Category> createHolder(int viewType) {
        return new CellHolder<Category>() {

            @ViewInject(id = R.id.iv_category)
            AppCompatImageView ivCategory;
            @ViewInject(id = R.id.tv_category)
            AppCompatTextView tvCategory;

            @Override
            public int getLayoutRes() {
                return R.layout.item_category;
            }

            @Override
            public void bind(View view, Category category, int pos) {
                // A null category leaves the cell's text and picture as they were.
                if (category != null) {
                    tvCategory.setText(category.getTitle());
                    ImageLoader.loadImage(ivCategory, category.getPic());
                }
            }
        };
    }
}
