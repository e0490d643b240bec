/*
 * Shows a fixed set of twenty health-measure tags in a flow layout, and tapping one opens a web
 * page with that measure's session URL and title. initData fills tagItems in display order, giving
 * each a label, a URL from ApiClient and a page title. It then registers a click listener and an
 * adapter over that same list. Because both index tagItems, a tag's position on screen equals its
 * index in the list. Tag colours are chosen at random each time a tag view is built.
 */
package com.pelsalio.chealth.ui.fragment.hts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api2.ApiClient;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.socks.library.KLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import framework.base.BaseFragment;

import java.util.ArrayList;

public class HtsHealthFragment extends BaseFragment {
    @BindView(R.id.hts_health_fl)
    TagFlowLayout htsHealthFL;

    /**
     * initData appends to this list without clearing it, so it expects one call per fragment
     * instance.
     */
    private ArrayList<TagItem> tagItems = new ArrayList<>();

    /**
     * The order of the adds is the on-screen order, and it fixes the position that each tag click
     * reports.
     */
    @Override
    protected void initData() {
        //血压
        tagItems.add(new TagItem(getString(R.string.tag_health_xy), ApiClient.getPressureSessionUrl(), AppUtils.getString(R.string.user_trend_bpg)));
        //血糖
        tagItems.add(new TagItem(getString(R.string.tag_health_xt), ApiClient.getXuetangSessionUrl(), AppUtils.getString(R.string.user_trend_glu)));
        //尿酸
        tagItems.add(new TagItem(getString(R.string.tag_health_ns), ApiClient.getNiaosuanSessionUrl(), AppUtils.getString(R.string.user_trend_ua)));
        //胆固醇
        tagItems.add(new TagItem(getString(R.string.tag_health_zdgc), ApiClient.getDanguchunSessionUrl(), AppUtils.getString(R.string.user_trend_chol)));
        //血氧
        tagItems.add(new TagItem(getString(R.string.tag_health_xyang), ApiClient.getOxygenSessionUrl(), AppUtils.getString(R.string.user_trend_saturation)));
        //血红蛋白
        tagItems.add(new TagItem(getString(R.string.tag_health_xhdb), ApiClient.getHbSessionUrl(), AppUtils.getString(R.string.user_trend_hb)));
        //白细胞
        tagItems.add(new TagItem(getString(R.string.tag_health_bxb), ApiClient.getLeuSessionUrl(), AppUtils.getString(R.string.user_trend_leukocyte)));
        //潜血
        tagItems.add(new TagItem(getString(R.string.tag_health_qx), ApiClient.getBldSessionUrl(), AppUtils.getString(R.string.user_trend_occult_blood)));
        //亚硝酸盐
        tagItems.add(new TagItem(getString(R.string.tag_health_yxsy), ApiClient.getNitSessionUrl(), AppUtils.getString(R.string.user_trend_nitrite)));
        //酮体
        tagItems.add(new TagItem(getString(R.string.tag_health_tt), ApiClient.getKetSessionUrl(), AppUtils.getString(R.string.user_trend_ketone_body)));
        //尿胆原
        tagItems.add(new TagItem(getString(R.string.tag_health_ndy), ApiClient.getUbgSessionUrl(), AppUtils.getString(R.string.user_trend_urinary_bile)));
        //胆红素
        tagItems.add(new TagItem(getString(R.string.tag_health_dhs), ApiClient.getBilSessionUrl(), AppUtils.getString(R.string.user_trend_bilirubin)));
        //蛋白质
        tagItems.add(new TagItem(getString(R.string.tag_health_dbz), ApiClient.getProSessionUrl(), AppUtils.getString(R.string.user_trend_protein)));
        //葡萄糖
        tagItems.add(new TagItem(getString(R.string.tag_health_ptt), ApiClient.getGluSessionUrl(), AppUtils.getString(R.string.user_trend_glucose)));
        //酸碱度
        tagItems.add(new TagItem(getString(R.string.tag_health_ph), ApiClient.getPhSessionUrl(), AppUtils.getString(R.string.user_trend_ph)));
        //维生素C
        tagItems.add(new TagItem(getString(R.string.tag_health_wss), ApiClient.getVcSessionUrl(), AppUtils.getString(R.string.user_trend_vitamin_c)));
        //比重
        tagItems.add(new TagItem(getString(R.string.tag_health_bz), ApiClient.getSgSessionUrl(), AppUtils.getString(R.string.user_trend_proportion)));
        //BMI
        tagItems.add(new TagItem(getString(R.string.tag_health_bmi), ApiClient.getTzcBmiSessionUrl(), AppUtils.getString(R.string.user_trend_bmi)));
        //腰臀比
        tagItems.add(new TagItem(getString(R.string.tag_health_ytb), ApiClient.getWhrSessionUrl(), AppUtils.getString(R.string.user_trend_whr)));
        //体温
        tagItems.add(new TagItem(getString(R.string.tag_health_tw), ApiClient.getTemperatureSessionUrl(), AppUtils.getString(R.string.user_trend_temperature)));

        // position is the index in tagItems. The item's title goes to CODE_TITLE and its URL to
        // CODE_URL.
        htsHealthFL.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // TagItem does not override toString, so the log line shows the default object
                // text.
                KLog.d("click---> " + tagItems.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("CODE_TITLE", tagItems.get(position).getTitle());
                bundle.putString("CODE_URL", tagItems.get(position).getUrl());
                // CODE_SHARE and CODE_TYPE are always true here; only the title and URL differ per
                // tag.
                bundle.putBoolean("CODE_SHARE", true);
                bundle.putBoolean("CODE_TYPE", true);
                FragContainerAty.startPageWithArgs(getActivity(), FragRoute.APP_URL_SHOW, bundle);
                return true;
            }
        });


        // Given the same list that the click listener indexes, so the positions of the two always
        // match.
        htsHealthFL.setAdapter(new TagAdapter<TagItem>(tagItems) {

            @Override
            public View getView(FlowLayout parent, int position, TagItem tagItem) {
                // Inflated against htsHealthFL but not attached, so the flow layout supplies the
                // layout params and the adapter decides when to add the view.
                TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_health_tag, htsHealthFL, false);
                // Math.random() lies in [0,1), so random is 0 to 8. Its value mod 3 picks the
                // colour: 0 blue, 1 green, 2 red, each from three of the nine values. For example
                // 0.5 gives 4.5, which casts to 4 and so green. A tag can change colour whenever
                // its view is rebuilt.
                int random = (int) (Math.random() * 9);
                switch (random) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.tag_blue_solid);
                        break;
                    case 3:
                        tv.setBackgroundResource(R.drawable.tag_blue_solid);
                        break;
                    case 6:
                        tv.setBackgroundResource(R.drawable.tag_blue_solid);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.tag_green_solid);
                        break;
                    case 4:
                        tv.setBackgroundResource(R.drawable.tag_green_solid);
                        break;
                    case 7:
                        tv.setBackgroundResource(R.drawable.tag_green_solid);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.tag_red_solid);
                        break;
                    case 5:
                        tv.setBackgroundResource(R.drawable.tag_red_solid);
                        break;
                    case 8:
                        tv.setBackgroundResource(R.drawable.tag_red_solid);
                        break;
                }
                // The tag shows only the name; the title goes solely to the opened page.
                tv.setText(tagItem.getName());
                return tv;
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hts_health;
    }


    /**
     * Holds one tag: its name, URL and title.
     */
    private class TagItem {
        private String name;
        private String url;
        private String title;

        public TagItem(String name, String url, String title) {
            this.name = name;
            this.url = url;
            this.title = title;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
