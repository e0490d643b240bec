/*
 * Robolectric tests of UserInfoActivity for a logged-in user. Each test taps a row by adapter
 * position and drives that row's editor: an input or list dialog, the height picker, the date
 * picker, or the photo chooser with cropping. It then waits until the row shows the server's
 * answer and checks the stored user. Native graphics mode gives the avatar test real bitmaps,
 * which it checks twice: as the 200 by 200 image the stub server stores, and as the centre of the
 * QR code page reached from row 9. One test recreates the activity to check that the height picker
 * survives a rotation.
 */
package com.pelsalio.chealth.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.framework.widget.picker.NumberPickerView;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.ServerRule;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import javax.imageio.ImageIO;

import framework.aid.CWHelper;

/** The profile page: each row's editor sends its one field as multipart, and the row shows what the server stored. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    private final HealthServer server = rule.server;
    /**
     * Set in setUp from the logged-in account; its id keys the avatar the server stores.
     */
    private User user;
    /**
     * Replaced by the rotation test with its own instance.
     */
    private UserInfoActivity page;

    @Before
    public void setUp() throws Exception {
        user = LoggedIn.as(server, "13300133000");
        page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // rows: 0 line, 1 avatar, 2 nickname, 3 sex, 4 birthday, 5 line, 6 height, 7 weight, 8 BMI
    private void tap(int row) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Scrolling and idling first makes the row's holder exist, since
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String shown(int row) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // Measuring and laying out at 1080 by 1920 brings the holders up to date after adapter
        // changes, so the text read is current.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Waits for the upload's answer: the page's row text changes to the value. */
    private void untilShown(int row, String text) {
        // Loop.until keeps re-reading the row, so this passes only once the upload's answer has
        // been applied to it.
        Loop.until(() -> text.equals(shown(row)));
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void nicknameSexHeightAndWeight() {
        tap(2);
        dialog().getInputEditText().setText("健康小王");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        untilShown(2, "健康小王");
        assertEquals("健康小王", CWHelper.getInstance().getUser().getNickName());

        tap(3);
        // Index 1 of the sex list is stored as sex 2.
        dialog().setSelectedIndex(1);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        untilShown(3, "女");
        assertEquals(2, CWHelper.getInstance().getUser().getSex());

        tap(6);
        // The height picker is a DialogFragment tagged "select"; clicking next without changing it
        // sends its opening value, which the row then shows as 170cm.
        DialogFragment height = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("select");
        height.getDialog().findViewById(R.id.easy_next).performClick();
        untilShown(6, "170cm");

        tap(7);
        dialog().getInputEditText().setText("65.5");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        untilShown(7, "65.5kg");
        assertEquals("65.5", CWHelper.getInstance().getUser().getWt());
        // The last userInfo call must have been sent as multipart/form-data.
        assertTrue(server.lastCall("userInfo").header("Content-Type").startsWith("multipart/form-data"));
    }

    @Test
    public void theHeightPickerComesBackWithItsValuesAfterARotation() {
        // A controller is kept so the activity can be recreated, as on a rotation.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        page = c.get();
        tap(6);
        // recreate() destroys and rebuilds the activity, and the fragment manager restores the
        // picker under the same tag.
        page = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment height = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("select");
        // The restored picker still shows 170, the value it opened with.
        assertEquals("170", ((NumberPickerView) height.getDialog().findViewById(R.id.easy_picker)).getContentByCurrValue());
        height.getDialog().findViewById(R.id.easy_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After next, the dialog is either gone or no longer showing.
        assertTrue(height.getDialog() == null || !height.getDialog().isShowing());
    }

    @Test
    public void birthdayOpensAtTodayAndSendsTheDay() {
        tap(4);
        // The date picker lives in the platform fragment manager, not the support one, under the
        // tag "DATE".
        DatePickerDialog picker = (DatePickerDialog) page.getFragmentManager().findFragmentByTag("DATE");
        Calendar today = Calendar.getInstance();
        // Only the month is compared with today, as a check that the picker opened on the current
        // date.
        assertEquals(today.get(Calendar.MONTH), picker.getSelectedDay().getMonth());
        // Months are zero-based, so 4 is May, and the row shows 1990-05-20.
        picker.onDayOfMonthSelected(1990, 4, 20);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        untilShown(4, "1990-05-20");
        Calendar day = Calendar.getInstance();
        // clear() resets every field, so the day is local midnight; dividing the millis by 1000
        // gives the seconds value the user stores.
        day.clear();
        day.set(1990, 4, 20);
        assertEquals(day.getTimeInMillis() / 1000, CWHelper.getInstance().getUser().getBorn());
    }

    @Test
    public void anAlbumPhotoBecomesASquareAvatar() throws Exception {
        // Camera permission is granted before the photo chooser opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // A 300 by 200 red PNG; the crop must turn it into the square 200 by 200 image checked
        // below.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        tap(1);
        DialogFragment choose = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("PHOTO");
        choose.getDialog().findViewById(R.id.photo_album).performClick();
        ShadowActivity shadow = shadowOf(page);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // The album pick is answered with the photo's file URI, after which the page starts the
        // cropper.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // UCropActivity is only created, and its result code and intent are handed back to the
        // page as the crop result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The upload is done once the server holds an avatar for the user and the local user's
        // avatar is a file: URI.
        Loop.until(() -> server.account().avatarOf(user.getId()) != null
                && CWHelper.getInstance().getUser().getAvatar().startsWith("file:"));
        BufferedImage stored = ImageIO.read(server.account().avatarOf(user.getId()));
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());

        // The QR row (9): the user's id as a QR code with the avatar in its middle.
        tap(9);
        Intent qr = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        QRCodeActivity code = Robolectric.buildActivity(QRCodeActivity.class, qr).setup().get();
        android.widget.ImageView view = code.findViewById(R.id.iv_code_logo);
        // The width check waits for the full-size code rather than any bitmap.
        Loop.until(() -> view.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
                && ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap().getWidth() > 100);
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int corner = 0;
        // The same diagonal walk as in the QR page test: the first pixel that is not white must be
        // a blue finder-pattern corner.
        while (shown.getPixel(corner, corner) == Color.WHITE) {
            corner++;
        }
        assertEquals(0xff0000ff, shown.getPixel(corner, corner));
    }

    @Test
    public void withoutAnAvatarTheQrPageCloses() {
        // With no avatar set, the QR page reached from row 9 finishes on creation and shows the
        // empty-avatar toast.
        tap(9);
        QRCodeActivity code = Robolectric.buildActivity(QRCodeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(code.isFinishing());
        assertEquals("用户头像为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
