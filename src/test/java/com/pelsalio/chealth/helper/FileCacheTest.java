/*
 * Saves a list with FileCache, loads it back, then ages the cache file by setting its modification
 * time and checks isExpired under Wi-Fi and mobile networks set through Robolectric's
 * ConnectivityManager shadow. A key that was never saved loads as null.
 */
package com.pelsalio.chealth.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Cached pages: kept as objects, stale after 5 minutes on Wi-Fi and after an hour otherwise. */
@RunWith(RobolectricTestRunner.class)
public class FileCacheTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Makes a connected network of the given type the active one, which isExpired reads to choose
     * its time limit.
     */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void savedObjectsComeBackAndAgeByNetworkType() {
        assertNull(FileCache.loadObject(ctx, "goods_1"));
        assertTrue(FileCache.saveObject(ctx, new ArrayList<>(Arrays.asList("a", "b")), "goods_1"));
        assertEquals(Arrays.asList("a", "b"), FileCache.loadObject(ctx, "goods_1"));

        // Ten minutes old is past the five-minute Wi-Fi limit but inside the one-hour limit for
        // mobile.
        ctx.getFileStreamPath("goods_1").setLastModified(System.currentTimeMillis() - 10 * 60 * 1000);
        network(ConnectivityManager.TYPE_WIFI);
        assertTrue(FileCache.isExpired(ctx, "goods_1"));
        network(ConnectivityManager.TYPE_MOBILE);
        assertFalse(FileCache.isExpired(ctx, "goods_1"));

        // The mobile network is still active, and 61 minutes is past its hour.
        ctx.getFileStreamPath("goods_1").setLastModified(System.currentTimeMillis() - 61 * 60 * 1000);
        assertTrue(FileCache.isExpired(ctx, "goods_1"));
    }
}
