/*
 * Checks the boundaries of the level tables for glucose, cholesterol and uric acid. Each assertion
 * turns the returned WheelItem into "code title" text, so a single string covers both the level
 * code and its label. The values sit right on or next to the edges of each range.
 */
package framework.aid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BeneCheck levels: -1 out of range, 0 normal, 1 high, 2 low (cholesterol 3 raised). */
@RunWith(RobolectricTestRunner.class)
public class HealthDataHelperTest {

    /**
     * Joins the level code and its label with one space, so one assertEquals checks both.
     */
    private static String level(com.framework.widget.wheel.WheelItem item) {
        return item.getCode() + " " + item.getTitle();
    }

    @Test
    public void glucoseBeforeAndAfterAMeal() {
        assertEquals("-1 超出量程", level(HealthDataHelper.getGluLevel("1.0", true)));
        assertEquals("2 偏低", level(HealthDataHelper.getGluLevel("4.3", true)));
        // Before a meal, 7.0 is still normal and 7.1 is high, so the upper edge is included in
        // normal.
        assertEquals("0 正常", level(HealthDataHelper.getGluLevel("7.0", true)));
        assertEquals("1 偏高", level(HealthDataHelper.getGluLevel("7.1", true)));
        // After a meal the upper edge moves up: 9.9 is normal, and 10.0 is already high.
        assertEquals("0 正常", level(HealthDataHelper.getGluLevel("9.9", false)));
        assertEquals("1 偏高", level(HealthDataHelper.getGluLevel("10.0", false)));
        assertEquals("-1 超出量程", level(HealthDataHelper.getGluLevel("33.4", false)));
    }

    @Test
    public void cholesterol() {
        assertEquals("-1 超出量程", level(HealthDataHelper.getCholLevel("2.5")));
        assertEquals("2 合适水平", level(HealthDataHelper.getCholLevel("4.0")));
        assertEquals("0 正常", level(HealthDataHelper.getCholLevel("5.2")));
        // 5.2 is still normal and 5.3 is borderline high; 6.2 already gets the separate raised
        // code, 3.
        assertEquals("1 边缘升高", level(HealthDataHelper.getCholLevel("5.3")));
        assertEquals("3 升高", level(HealthDataHelper.getCholLevel("6.2")));
        assertEquals("-1 超出量程", level(HealthDataHelper.getCholLevel("10.4")));
    }

    @Test
    public void uricAcidBySex() {
        // women (callers pass sex == 2): high above 0.36; men: low up to 0.19, high above 0.43
        assertEquals("1 偏高", level(HealthDataHelper.getUaLevel("0.40", true)));
        assertEquals("0 正常", level(HealthDataHelper.getUaLevel("0.40", false)));
        assertEquals("2 偏低", level(HealthDataHelper.getUaLevel("0.13", true)));
        // 0.15 is out of range for men but 0.13 is only low for women, so the lowest measurable
        // value depends on the sex flag.
        assertEquals("-1 超出量程", level(HealthDataHelper.getUaLevel("0.15", false)));
        assertEquals("2 偏低", level(HealthDataHelper.getUaLevel("0.19", false)));
        assertEquals("1 偏高", level(HealthDataHelper.getUaLevel("0.45", false)));
        assertEquals("-1 超出量程", level(HealthDataHelper.getUaLevel("1.20", true)));
    }
}
