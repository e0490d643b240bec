/*
 * Hosts one page fragment chosen at launch. Every static starter builds the same intent:
 * EXTRA_SIMPLE_PAGE holds the route id, and EXTRA_BUNDLE_DATA holds a Bundle that always carries
 * the route's title resource under TAG_TITLE. initData maps the id back to a class through
 * FragRoute.findClassById, creates it by reflection, passes it the bundle as arguments and puts it
 * into R.id.main_content. The created fragment is kept so that results from screens it opened
 * through this host can be routed back to it.
 */
package com.pelsalio.chealth.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;

import com.pelsalio.chealth.R;

import framework.base.ABaseAty;
import framework.base.ABaseFrag;

/**
 * 单页面容器, 加载子页面
 *
 */
public class FragContainerAty extends ABaseAty {

    public static final String EXTRA_SIMPLE_PAGE = "SIMPLE_PAGE";
    public static final String EXTRA_BUNDLE_DATA = "BUNDLE_DATA";

    /**
     * The page being shown. It stays null when the intent had no id or creation failed, and then
     * no results are forwarded.
     */
    private ABaseFrag fragment;

    public static void startPage(Context context, FragRoute route) {
        startPageWithArgs(context, route, null);
    }

    public static void startPageWithArgs(Context context, FragRoute route, Bundle bundle) {
        Intent intent = new Intent(context, FragContainerAty.class);
        intent.putExtra(EXTRA_SIMPLE_PAGE, route.getId());

        // A caller's bundle is written into directly, so it gains the TAG_TITLE entry; passing
        // null just gets a fresh one.
        if (bundle == null){
            bundle = new Bundle();
        }

        bundle.putInt("TAG_TITLE", route.getTitleRes());
        intent.putExtra(EXTRA_BUNDLE_DATA, bundle);
        context.startActivity(intent);
    }

    public static void startPageNewTask(Context context, FragRoute route, Bundle bundle) {
        Intent intent = new Intent(context, FragContainerAty.class);
        intent.putExtra(EXTRA_SIMPLE_PAGE, route.getId());

        if (bundle == null){
            bundle = new Bundle();
        }

        bundle.putInt("TAG_TITLE", route.getTitleRes());
        intent.putExtra(EXTRA_BUNDLE_DATA, bundle);

        // Android refuses to start an activity from a non-Activity context without a new task, so
        // this flag is needed there. The title is also stored directly on the intent here, beside
        // the copy in the bundle.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("TAG_TITLE", route.getTitleRes());
        context.startActivity(intent);
    }

    /**
     * 页面返回结果
     * @param context
     * @param route
     * @param requestCode
     */
    public static void startPageForResult(Activity context, FragRoute route, int requestCode) {
        startPageForResultWithArgs(context, route, requestCode, null);
    }

    /**
     * 页面返回结果
     * @param context
     * @param route
     * @param requestCode
     */
    public static void startPageForResultWithArgs(Activity context, FragRoute route,
                                           int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, FragContainerAty.class);
        intent.putExtra(EXTRA_SIMPLE_PAGE, route.getId());
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("TAG_TITLE", route.getTitleRes());
        intent.putExtra(EXTRA_BUNDLE_DATA, bundle);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startPageFromFragment(ABaseFrag context, FragRoute route, int requestCode) {
        startPageFromFragmentWithArgs(context, route, requestCode, null);
    }

    public static void startPageFromFragmentWithArgs(ABaseFrag context, FragRoute route,
                                                     int requestCode, Bundle bundle) {
        Intent intent = new Intent(context.getActivity(), FragContainerAty.class);
        intent.putExtra(EXTRA_SIMPLE_PAGE, route.getId());

        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("TAG_TITLE", route.getTitleRes());
        intent.putExtra(EXTRA_BUNDLE_DATA, bundle);

        // Starting through the fragment delivers the result to that fragment rather than only to
        // its activity.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_frag_container;
    }

    @RequiresApi(api = 19)
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPageFromIntent();
    }

    @RequiresApi(api = 19)
    private void loadPageFromIntent() {
        // -1 marks an intent without a page id; the host then stays empty.
        int fragID = getIntent().getIntExtra(EXTRA_SIMPLE_PAGE, -1);
        if (fragID == -1) {
            return;
        }
        try {
            // The route's class needs an accessible no-argument constructor; if reflection fails,
            // the exceptions are caught and no page is shown.
            fragment = (ABaseFrag) FragRoute.findClassById(fragID).newInstance();
            Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE_DATA);
            if (null != bundle) {
                fragment.setArguments(bundle);
            }

            showFragment(fragment);
        } catch (java.lang.InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
    }

    private void showFragment(ABaseFrag fragment) {
        super.switchFragment(R.id.main_content, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen the page started through this host (the image picker) answers here; the page's
        // own requests (upper bits set) were handed to it by super.
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            // For example, requestCode 100 masks to 0 and is passed on, while 0x00010064 keeps
            // upper bits and is skipped.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
