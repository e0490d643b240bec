/*
 * Checks that FragContainerAty.startPageWithArgs builds an intent which, opened through Pages,
 * shows the route's fragment in main_content with the caller's arguments passed through unchanged.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page host opens a route's page with its title and arguments. */
@RunWith(RobolectricTestRunner.class)
public class FragContainerAtyTest {

    @Test
    public void aRouteOpensItsPageWithTitleAndArguments() {
        // A bare FragContainerAty serves only as the activity that starts the page.
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        Bundle args = new Bundle();
        args.putString("CODE_URL", "http://127.0.0.1/about.html");
        FragContainerAty.startPageWithArgs(from, FragRoute.APP_URL_SHOW, args);
        // The intent is taken from the caller's shadow and opened separately by Pages.open.
        Intent intent = shadowOf(from).getNextStartedActivity();

        FragContainerAty page = Pages.open(intent);
        android.support.v4.app.Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(framework.base.UrlShowFrag.class, shown.getClass());
        // This route's page gets TAG_TITLE -1, next to the CODE_URL passed in.
        assertEquals(-1, shown.getArguments().getInt("TAG_TITLE"));
        assertEquals("http://127.0.0.1/about.html", shown.getArguments().getString("CODE_URL"));
    }
}
