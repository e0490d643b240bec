/*
 * Opens the city picker dialog through its builder and the activity's fragment manager, then reads
 * its NumberPickerView wheels and next button from the shown dialog. The first test checks the
 * preset city and turns the province wheel with a synthetic tap. It then expects the listener to
 * get the new province with its first city and district, joined by two spaces. The second test
 * recreates the activity while the dialog is showing, finds the fragment again by tag and expects
 * the next button to close the dialog.
 */
package com.framework.widget.picker.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import com.framework.R;
import com.framework.widget.picker.NumberPickerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The address page's area: the picker reads assets/province.json, starts at the given names, and a new province brings its cities and districts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EasyCityViewTest {

    @Test
    public void picksProvinceCityDistrictFromTheAsset() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Array holder so the listener callback can hand the chosen names back to the test body.
        final String[] picked = new String[1];
        new EasyCityView.Builder(new CityPickerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCitySelected(String province, String city, String area) {
                picked[0] = province + "  " + city + "  " + area;
            }
        }).setCancelable(true).setTitle("请选择所在城市").setProvince("广东省").setCity("深圳市")
                .setDistrict("南山区").setSelectedColor(Color.BLUE).show(activity.getSupportFragmentManager(), "city");
        // The fragment transaction from show() is only run when the main looper idles, so the
        // dialog exists only after this line and findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((EasyCityView) activity.getSupportFragmentManager().findFragmentByTag("city")).getDialog();
        NumberPickerView province = dialog.findViewById(R.id.easy_province);
        NumberPickerView city = dialog.findViewById(R.id.easy_city);
        assertEquals("深圳市", city.getContentByCurrValue());

        // A tap one row below the middle turns 广东省 to 浙江省, whose first city and district follow.
        float y = province.getHeight() / 2f + province.getHeight() / 5f;
        // Both events share one down time and the up follows 50 ms later at the same x and y, so
        // the pair is a short tap, not a drag.
        long t = SystemClock.uptimeMillis();
        province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        // A second of looper time lets the wheel's scroll settle and the city and district wheels
        // refill before next is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dialog.findViewById(R.id.easy_next).performClick();
        assertEquals("浙江省  杭州市  上城区", picked[0]);
    }

    @Test
    public void afterARotationTheButtonsOnlyClose() {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new EasyCityView.Builder(new CityPickerListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCitySelected(String province, String city, String area) {
            }
        }).setProvince("广东省").setCity("深圳市").setDistrict("南山区").show(c.get().getSupportFragmentManager(), "city");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and rebuilds the activity, so the dialog is looked up again in the
        // new activity's fragment manager under the same tag.
        AppCompatActivity activity = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((EasyCityView) activity.getSupportFragmentManager().findFragmentByTag("city")).getDialog();
        dialog.findViewById(R.id.easy_next).performClick();
        assertFalse(dialog.isShowing());
    }
}
