package com.pelsalio.chealth.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelsalio.chealth.ui.activity.FragContainerAty;

import framework.base.ABaseAdapter;

import org.robolectric.Robolectric;

/** The app's pages as the tests open and read them. */
public final class Pages {

    private Pages() {
    }

    /** The page host started with the intent, once its page has loaded. */
    public static FragContainerAty open(Intent intent) {
        FragContainerAty page = Robolectric.buildActivity(FragContainerAty.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /** Lays the view out on a 1080 × 4000 screen, so that lists make their rows. */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The list's own adapter (under its header wrapper, if any). */
    public static ABaseAdapter<?> rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return (ABaseAdapter<?>) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }
}
