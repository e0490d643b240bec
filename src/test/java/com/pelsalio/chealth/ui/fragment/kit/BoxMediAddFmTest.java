/*
 * Walks the add-medicine flow across three started pages. A search with no match shows an add
 * button, the add page starts with the searched name, a photo is picked through the document
 * picker and cropped, and completing the page uploads it to the stub server. Each page is opened
 * from the intent the previous one started, and results are handed back by hand with
 * receiveResult, so the calls follow the app's own order.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.stub.HealthServer;
import com.pelsalio.chealth.stub.LoggedIn;
import com.pelsalio.chealth.stub.Loop;
import com.pelsalio.chealth.stub.Pages;
import com.pelsalio.chealth.stub.ServerRule;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/**
 * A medicine the search does not know is added from the empty result: its name, a photo picked
 * and cropped, sent as multipart; the new medicine goes back to the page that searched.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxMediAddFmTest {

    @Rule
    public final ServerRule rule = new ServerRule();
    /**
     * Read from the rule, which is declared first and so is already set.
     */
    private final HealthServer server = rule.server;

    @Test
    public void unknownMedicineIsAddedWithAPhoto() throws Exception {
        User user = LoggedIn.as(server, "13700137000");
        Activity from = Robolectric.buildActivity(FragContainerAty.class).setup().get();
        FragContainerAty.startPageWithArgs(from, FragRoute.BOX_MEDI_SEARCH, new Bundle());
        FragContainerAty search = Pages.open(shadowOf(from).getNextStartedActivity());
        android.widget.EditText field = search.findViewById(R.id.et_search);
        field.setText("维生素C泡腾片");
        // Firing the search editor action runs the search; the medicine is unknown, so the
        // empty-result view and its button appear.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        View add = search.findViewById(R.id.btn_error_refresh);
        Loop.until(add::isShown);
        add.performClick();                                              // 直接添加

        // The add page is started for a result, and that is how its answer later reaches the
        // search page.
        ShadowActivity.IntentForResult addIntent = shadowOf(search).getNextStartedActivityForResult();
        FragContainerAty page = Pages.open(addIntent.intent);
        assertEquals("维生素C泡腾片", ((android.widget.EditText) page.findViewById(R.id.et_medi_name)).getText().toString());

        GridView photos = page.findViewById(R.id.grid_photo);
        // A GridView makes no children until it is laid out, so it is measured and laid out before
        // child 0, the add cell, is read.
        photos.measure(0, 0);
        photos.layout(0, 0, 1080, 300);
        photos.getChildAt(0).findViewById(R.id.iv_add).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        // The picker answers with a content URI, and the page responds by starting the crop step.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(page).getNextStartedActivity();
        Uri output = crop.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // Writes a few bytes to the crop output path so that a file exists for the upload to send.
        Files.write(new File(output.getPath()).toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("com.yalantis.ucrop.OutputUri", output));
        // The crop result returns the same output URI, and idling lets the page add the photo to
        // the grid.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, photos.getAdapter().getCount());                 // the photo and the add cell

        page.findViewById(R.id.btn_complete).performClick();
        Loop.until(page::isFinishing);
        // The stub holds one stored photo for the user, which shows the multipart upload arrived.
        assertEquals(1, server.kit.photosOf(user.getId()).size());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getStringExtra("MEDI_NAME").contains("维生素C泡腾片"));

        // the search page hands it on to its caller and closes
        shadowOf(search).receiveResult(addIntent.intent, Activity.RESULT_OK, result);
        // receiveResult makes the search page finish at once and copy the medicine name into its
        // own result.
        assertTrue(search.isFinishing());
        assertTrue(shadowOf(search).getResultIntent().getStringExtra("MEDI_NAME").contains("维生素C泡腾片"));
    }
}
