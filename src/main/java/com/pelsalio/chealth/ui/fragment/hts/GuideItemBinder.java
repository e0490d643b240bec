/*
 * Adapts the list binding callback to a static fragment method. The single instance keeps no state
 * and casts every row model to HealthGuide.ContentBean, so a model of any other type throws
 * ClassCastException.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import com.pelsalio.chealth.bean.HealthGuide;
import com.xadapter.OnXBindListener;
import com.xadapter.holder.XViewHolder;

/**
 * One shared, stateless binder that passes each guide row to HtsGuideFragment.bindGuideItem.
 */
final class GuideItemBinder implements OnXBindListener {
  private static final GuideItemBinder INSTANCE = new GuideItemBinder();

  public static OnXBindListener getInstance() {
    return INSTANCE;
  }

  private GuideItemBinder() {
  }

  @Override public void onXBind(XViewHolder holder, int position, Object model) {
    HtsGuideFragment.bindGuideItem(holder, position, (HealthGuide.ContentBean) model);
  }
}
