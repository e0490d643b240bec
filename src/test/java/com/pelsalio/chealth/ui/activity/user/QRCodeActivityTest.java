/*
 * Robolectric tests of QRCodeActivity in native graphics mode, so bitmaps hold real pixels. open()
 * calls the static starter, takes the intent it queued on the application, and builds the page
 * from it. One test writes a red JPEG as the avatar and checks the rendered code's size, a blue
 * finder-pattern corner and the red centre. The other checks that an empty avatar, or an id of 0,
 * closes the page with a toast.
 */
package com.pelsalio.chealth.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Loop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The QR page: the user's id as a blue QR code with the avatar in its middle; no avatar, no page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeActivityTest {

    private QRCodeActivity open(int userId, String avatar) {
        QRCodeActivity.start(userId, avatar);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
    }

    @Test
    public void theUsersIdBecomesAQrCodeWithTheAvatar() throws Exception {
        File avatar = File.createTempFile("avatar", ".jpg");
        avatar.deleteOnExit();
        Bitmap red = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        new Canvas(red).drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            red.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The avatar is passed as a file: URI string.
        QRCodeActivity page = open(1001, avatar.toURI().toString());
        ImageView code = page.findViewById(R.id.iv_code_logo);
        // The code is drawn asynchronously; the test waits until the image view holds a bitmap.
        Loop.until(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The expected width is 200 dp converted to pixels, for example 400 px at a density of
        // 2.0.
        int size = (int) (200 * page.getResources().getDisplayMetrics().density);
        assertEquals(size, shown.getWidth());
        int corner = 0;
        // Walks down the diagonal from (0,0) until the first pixel that is not white, which should
        // be the top-left corner of a finder pattern.
        while (shown.getPixel(corner, corner) == Color.WHITE) {
            corner++;   // the white border the encoder leaves when the size is not a multiple of the modules
        }
        assertEquals(0xff0000ff, shown.getPixel(corner, corner));    // a finder pattern's corner
        assertEquals(Color.RED, shown.getPixel(size / 2, size / 2)); // the avatar in the middle
    }

    @Test
    public void withoutIdOrAvatarThePageCloses() {
        // An empty avatar with a valid id gives one toast, and id 0 with an avatar gives another,
        // so each check tests a single missing input.
        assertTrue(open(1001, "").isFinishing());
        assertEquals("用户头像为空", ShadowToast.getTextOfLatestToast());
        assertTrue(open(0, "file:///a.png").isFinishing());
        assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
    }
}
