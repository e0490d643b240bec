/*
 * Callback that receives the Goods object that was chosen.
 */
package com.pelsalio.chealth.callback;

import com.pelsalio.chealth.bean.Goods;

public interface GoodsSelectListener {
    void onGoodsChosen(Goods goods);
}
