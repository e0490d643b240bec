/*
 * Drives the ImagePicker instance through pick then crop. pickImage starts an ACTION_OPEN_DOCUMENT
 * request on the callback's activity. Feeding a picked Uri back with that request code starts
 * UCropActivity with REQUEST_CROP and the callback's 1:1 ratio. Feeding back the crop's output Uri
 * delivers it to onImageResult.
 */
package com.framework.util.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The avatar: a picked image goes to the crop screen at the ratio the caller asks (1:1), and the crop comes back to the caller. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImagePickerTest {

    @Test
    public void pickedImageIsCroppedAtTheCallersRatio() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the anonymous callback can hand the cropped Uri back to the
        // test.
        final Uri[] result = new Uri[1];
        ImagePicker.getInstance().setCallback(new ImageCallback() {
            public Activity getActivity() {
                return activity;
            }

            public void onImageResult(Uri uri) {
                result[0] = uri;
            }

            public void onImageError(String message) {
            }

            public AspectRatio getAspectRatio() {
                return new AspectRatio(1, 1);
            }

            public void onCancel() {
            }
        });
        ImagePicker.getInstance().pickImage();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The reply carries the read-grant flag, as a document picker's result would.
        ImagePicker.getInstance().onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(picked).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        // Reads the ratio extras by UCrop's key names. The default of 0 makes a missing extra fail
        // instead of passing.
        assertEquals(1f, crop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0), 0);
        assertEquals(1f, crop.intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0), 0);

        // Takes the output Uri from the intent the picker built, so the crop reply returns exactly
        // the Uri the picker asked UCrop to write.
        Uri output = crop.intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        ImagePicker.getInstance().onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        assertEquals(output, result[0]);
    }
}
