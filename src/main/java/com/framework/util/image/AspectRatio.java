/*
 * Holds the crop width-to-height ratio that ImagePicker reads from its callback. It also holds the
 * request codes, read-permission flag and extra keys that ImagePicker uses to start activities and
 * sort their results.
 */
package com.framework.util.image;

import android.content.Intent;

public class AspectRatio {

    public int aspectX = 1;
    public int aspectY = 1;

    public AspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    public static final int REQUEST_CAPTURE = 10010;
    public static final int REQUEST_GALLERY = 10011;
    public static final int REQUEST_DOCUMENT = 10012;
    public static final int REQUEST_PICK = 10013;
    public static final int READ_FLAG = Intent.FLAG_GRANT_READ_URI_PERMISSION;

    public static final String EXTRA_ASPECT_X = "aspectX";
    public static final String EXTRA_ASPECT_Y = "aspectY";
    public static final String EXTRA_PICK_URI = "pick_uri";
}
