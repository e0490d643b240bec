/*
 * Supplies ImagePicker's host activity and crop ratio, and receives the picked image, errors and
 * cancellations.
 */
package com.framework.util.image;

import android.app.Activity;
import android.net.Uri;

public interface ImageCallback {
    Activity getActivity();

    void onImageResult(Uri uri);

    void onImageError(String message);

    AspectRatio getAspectRatio();

    void onCancel();
}
