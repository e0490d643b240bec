/*
 * Robolectric tests of the launch path: SplashActivity either hands off to GuideActivity, or after
 * a delay opens MainActivity, or shows a toast and finishes when the device lacks Bluetooth LE.
 * GuideActivity's last page offers a button that records the first run as done and opens
 * MainActivity. Each test builds its activity with setup(), then reads started intents off the
 * application or activity shadow, and drives the main looper by hand where a delay matters. The
 * "First_App" flag in PrefsStore is what separates the first run from later ones.
 */
package com.pelsalio.chealth.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.framework.util.PrefsStore;
import com.pelsalio.chealth.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Splash and guide: the first-run and later-run paths to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    /**
     * Class name compared with the started component in the two tests that end on the main screen.
     */
    private static final String MAIN = MainActivity.class.getName();

    /**
     * Runs before each test so the splash sees BLE support; the test without Bluetooth overrides
     * this inside its own body, which runs after this method.
     */
    @Before
    public void deviceHasBle() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue, so a second
     * call sees a later start, and null means nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterRunsOpenTheMainScreenAfterHalfASecond() {
        // With the flag false the splash takes the delayed path instead of opening the guide.
        PrefsStore.putBoolean("First_App", false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 400 ms is short of the delay, so nothing may have started yet; the further 100 ms below
        // brings the total to 500 ms and releases the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MAIN, nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutBluetoothTheSplashSaysSoAndCloses() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("该设备不支持蓝牙", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theGuidesStartButtonShowsOnTheLastPageAndOpensTheMainScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        View start = guide.findViewById(R.id.btn_app_start);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        // Index 2 is the last of the three pages, the only one on which the start button shows.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        // Reading with a default of true proves the click stored false, rather than leaving the
        // key absent.
        assertFalse(PrefsStore.getBoolean("First_App", true));
        assertEquals(MAIN, shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
