/*
 * Fills a grid of service cells whose picture and title come only from the cell's position. The
 * GuaHao item handed to bind is not read, so the list's items matter only for how many cells there
 * are.
 */
package com.pelsalio.chealth.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.GuaHao;
import com.framework.util.inject.ViewInject;

import framework.base.ABaseAdapter;

/**
 * The Medicine tab's four service cells. A cell's picture and title follow its position, the
 * same position TabMainMediFm turns into the page it opens (0 → 1, 1 → 4, 2 → 5, 3 → 6).
 */
public class GuaHaoModelAdapter extends ABaseAdapter<GuaHao> {

    /**
     * ICONS and TITLES pair up by index, so they must keep the same length and order.
     */
    private static final int[] ICONS = {R.drawable.guahao_ic_reserve, R.drawable.guahao_ic_doctor,
            R.drawable.guahao_ic_hospital, R.drawable.guahao_ic_inquiry};
    private static final int[] TITLES = {R.string.guahao_reserve, R.string.guahao_doctor,
            R.string.guahao_hospital, R.string.guahao_inquiry};

    public GuaHaoModelAdapter(Context context) {
        super(context);
    }

    @Override
    protected CellHolder<GuaHao> createHolder(int viewType) {
        return new CellHolder<GuaHao>() {

            @ViewInject(id = R.id.iv_guahao)
            AppCompatImageView ivGuahao;
            @ViewInject(id = R.id.tv_guahao)
            AppCompatTextView tvGuahao;

            @Override
            public int getLayoutRes() {
                return R.layout.item_guahao;
            }

            @Override
            public void bind(View view, GuaHao item, int pos) {
                // The modulo wraps positions past the fourth cell: position 5 uses index 1, the
                // doctor icon and title.
                ivGuahao.setImageResource(ICONS[pos % ICONS.length]);
                tvGuahao.setText(TITLES[pos % TITLES.length]);
            }
        };
    }
}
