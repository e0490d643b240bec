/*
 * Static helpers for health and shop screens: mapping codes to string resources, computing BMI,
 * building WheelItem lists for picker wheels, totalling and joining cart data, and grading
 * glucose, cholesterol and uric acid readings. The graders scale a reading by 100, truncate it to
 * int and compare it with integer thresholds. They return a WheelItem whose value is -1 out of
 * range, 0 normal, 1 high, 2 low, and 3 for the top cholesterol band. No state is kept between
 * calls.
 */
package framework.aid;

import android.text.TextUtils;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Cart;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.fragment.TabFragmentType;
import com.framework.util.StringUtils2;
import com.framework.widget.wheel.WheelItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HealthDataHelper {

    /**
     * 1 maps to boy and 2 to girl; any other value, including 0, falls back to un_set.
     */
    public static int getGenderResId(int gender) {
        switch (gender) {
            case 1:
                return R.string.boy;

            case 2:
                return R.string.girl;

            default:
                return R.string.un_set;
        }
    }

    public static String calculateBmi(String height, String weight) {
        // Returned unchanged when either input is null or empty; non-numeric text makes
        // parseDouble throw NumberFormatException.
        String bmi = "请填写身高以及体重";

        if (!TextUtils.isEmpty(height) && !TextUtils.isEmpty(weight)) {
            DecimalFormat df = new DecimalFormat("0.0");
            // Height is in centimetres and converted to metres; e.g. 170 and 65 give 65 / (1.7 ×
            // 1.7) ≈ 22.49, formatted as 22.5.
            double heightInM = Double.parseDouble(height) / 100d;
            double mWeight = Double.parseDouble(weight);
            bmi = df.format(mWeight / (heightInM * heightInM));
        }
        return bmi;
    }

    /**
     * 获取小时数
     */
    public static ArrayList<WheelItem> getHourItems() {
        ArrayList<WheelItem> labels = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            // %02d pads the label to two digits (00 to 23), while the item value stays the plain
            // hour.
            labels.add(new WheelItem(String.format("%02d", i), i));
        }
        return labels;
    }

    /**
     * 获取分钟数
     */
    public static ArrayList<WheelItem> getMinuteItems() {
        ArrayList<WheelItem> labels = new ArrayList<>();
        // Steps by 5, giving 12 items labelled 00, 05 … 55.
        for (int i = 0; i < 60; i += 5) {
            labels.add(new WheelItem(String.format("%02d", i), i));
        }
        return labels;
    }

    public static ArrayList<WheelItem> getDigitItems(boolean isInt) {
        ArrayList<WheelItem> labels = new ArrayList<>();
        // True yields the ten digits 0 to 9; false yields only two items, 0 and 5.
        if (isInt) {
            for (int i = 0; i <= 9; i++) {
                labels.add(new WheelItem(String.valueOf(i), i));
            }
        } else {
            for (int i = 0; i <= 5; i += 5) {
                labels.add(new WheelItem(String.valueOf(i), i));
            }
        }
        return labels;
    }

    public static ArrayList<WheelItem> getLevelItems() {
        ArrayList<WheelItem> labels = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            labels.add(new WheelItem(String.valueOf(i), i));
        }
        return labels;
    }

    public static ArrayList<WheelItem> getHalfStepItems() {
        ArrayList<WheelItem> labels = new ArrayList<>();
        double value = 0.5;
        for (int i = 0; i <= 17; i++) {
            // Eighteen items from 0.5 to 9.0; each value is the label times 10 (2.5 gives 25), so
            // it fits an int. Halves are exact in binary, so the cast loses nothing.
            labels.add(new WheelItem(String.valueOf(value), (int) (value * 10)));
            value += 0.5;
        }
        return labels;
    }

    /**
     * 获取血糖，血脂，尿酸
     */
    public static ArrayList<WheelItem> getBloodTestItems() {
        // The capacity comes from TabFragmentType, but the list always holds these three items
        // with values 10, 11 and 12.
        ArrayList<WheelItem> labels = new ArrayList<>(TabFragmentType.getBpgTabCount());
        labels.add(new WheelItem(AppUtils.getString(R.string.GLU), 10));
        labels.add(new WheelItem(AppUtils.getString(R.string.CHOL), 11));
        labels.add(new WheelItem(AppUtils.getString(R.string.UA), 12));
        return labels;
    }

    /**
     * 获取血糖不同时间段
     */
    public static ArrayList<WheelItem> getGluTimeItems() {
        String[] gluTimeArray = AppUtils.getStringArray(R.array.GLU_time_list);
        ArrayList<WheelItem> labels = new ArrayList<>(gluTimeArray.length);
        for (int i = 0; i < gluTimeArray.length; i++) {
            // Values start at 1, so the first array entry maps to 1, not 0.
            labels.add(new WheelItem(gluTimeArray[i], i + 1));
        }
        return labels;
    }

    public static float getTotalPrice(List<Cart> carts) {
        float price = 0.00f;
        for (Cart cart : carts) {
            float itemPrice = cart.getPrice();
            // Sums price times quantity in float, so totals can carry float rounding; an empty
            // list gives 0.
            price = price + itemPrice * cart.getBuyNum();
        }

        return price;
    }

    public static int getTotalCount(List<Cart> carts) {
        int count = 0;
        for (Cart cart : carts) {
            count = count + cart.getBuyNum();
        }
        return count;
    }

    /**
     * Comma-separated, with no trailing comma; an empty list gives an empty string. joinBuyNums
     * walks the list in the same order, so the two strings line up by position.
     */
    public static String joinGoodsIds(List<Cart> carts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < carts.size(); i++) {
            sb.append(carts.get(i).getGoodsId());
            if (i < carts.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static String joinBuyNums(List<Cart> carts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < carts.size(); i++) {
            sb.append(carts.get(i).getBuyNum());
            if (i < carts.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public static int getOrderStatusResId(int orderStatus, int payStatus, int deliverStatus) {
        int statusResId;
        // The order of checks matters: cancellation beats payment state, and deliverStatus is only
        // read when payStatus is neither 0 nor 1; e.g. (1, 2, 1) gives order_status_delivering.
        if (orderStatus == 0) {
            statusResId = R.string.order_status_cancel;
        // 订单有效 -> 未付款
        } else if (payStatus == 0) {
            statusResId = R.string.order_status_pay_no;
        // 已付款 -> 等待发货
        } else if (payStatus == 1) {
            statusResId = R.string.order_status_deliver_no;
        // 已发货
        } else if (deliverStatus == 1) {
            statusResId = R.string.order_status_delivering;
        // 已收货
        } else if (deliverStatus == 2) {
            statusResId = R.string.order_status_finish;

        } else {
            statusResId = R.string.unknown;
        }
        return statusResId;
    }

    /**
     * 按次数选取时间段
     */
    public static ArrayList<String> getTakeTimeSlots(int timeLen) {
        String[] takeTimeArray = AppUtils.getStringArray(R.array.take_time);
        ArrayList<String> takeTimes = new ArrayList<>(takeTimeArray.length);

        // Picks fixed indices from take_time by count, so the array needs at least 7 entries; a
        // timeLen outside 1 to 6 returns an empty list.
        switch (timeLen) {
            case 1:
                takeTimes.add(takeTimeArray[0]);
                break;
            case 2:
                takeTimes.add(takeTimeArray[0]);
                takeTimes.add(takeTimeArray[3]);
                break;
            case 3:
                takeTimes.add(takeTimeArray[0]);
                takeTimes.add(takeTimeArray[3]);
                takeTimes.add(takeTimeArray[6]);
                break;
            case 4:
                takeTimes.add(takeTimeArray[0]);
                takeTimes.add(takeTimeArray[1]);
                takeTimes.add(takeTimeArray[4]);
                takeTimes.add(takeTimeArray[6]);
                break;
            case 5:
                takeTimes.add(takeTimeArray[0]);
                takeTimes.add(takeTimeArray[1]);
                takeTimes.add(takeTimeArray[2]);
                takeTimes.add(takeTimeArray[4]);
                takeTimes.add(takeTimeArray[6]);
                break;
            case 6:
                takeTimes.add(takeTimeArray[0]);
                takeTimes.add(takeTimeArray[1]);
                takeTimes.add(takeTimeArray[2]);
                takeTimes.add(takeTimeArray[4]);
                takeTimes.add(takeTimeArray[5]);
                takeTimes.add(takeTimeArray[6]);
                break;

        }

        return takeTimes;
    }

    public static String joinWithSpaces(List<String> items) {
        String result = "";
        if (items == null) {
            return result;
        }

        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // Each item gets a trailing space, which the substring then drops; an empty list stays
            // empty, and a null item is written as the text null.
            sb.append(item).append(" ");
        }
        result = sb.toString();
        if (!StringUtils2.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 血糖结果
     * @param data 测量数据
     * @param beforeMeal 是否餐前（true：是；false：不是）
     */
    public static WheelItem getGluLevel(String data, boolean beforeMeal) {

        // Scaling by 100 and truncating turns decimal limits into integers, e.g. 7.5 becomes 750;
        // a reading of 0 falls below 110 and is graded out of range.
        int value = (int) (StringUtils2.toFloat(data, 0.0F) * 100);

        if (beforeMeal) {
            // 有效测量范围为1.1~33.3
            if (value < 110 || value > 3330) {
                return new WheelItem(AppUtils.getString(R.string.GLU_exp), -1);
            }

            // Before meals: up to 4.30 is low and above 7.00 is high, so 7.5 (750) grades high.
            if (value <= 430) {
                return new WheelItem(AppUtils.getString(R.string.GLU_low), 2);
            } else if (value > 700) {
                return new WheelItem(AppUtils.getString(R.string.GLU_high), 1);
            } else {
                return new WheelItem(AppUtils.getString(R.string.GLU_normal), 0);
            }
        } else {
            // 有效测量范围为1.1~33.3
            if (value < 110 || value > 3330) {
                return new WheelItem(AppUtils.getString(R.string.GLU_exp), -1);
            }

            // After meals the high limit is inclusive at 10.00, so 10.0 grades high while 9.99
            // stays normal.
            if (value <= 430) {
                return new WheelItem(AppUtils.getString(R.string.GLU_low), 2);
            } else if (value >= 1000) {
                return new WheelItem(AppUtils.getString(R.string.GLU_high), 1);
            } else {
                return new WheelItem(AppUtils.getString(R.string.GLU_normal), 0);
            }
        }
    }

    public static WheelItem getCholLevel(String data) {
        int value = (int) (StringUtils2.toFloat(data, 0.0F) * 100);

        // Valid from 2.59 to 10.35. The bands are tested from the top, so 6.5 (650) matches the
        // 610 test and gets value 3 before the 520 test is reached.
        if (value < 259 || value > 1035) {
            return new WheelItem(AppUtils.getString(R.string.CHOL_exp), -1);
        }

        if (value <= 400) {
            return new WheelItem(AppUtils.getString(R.string.CHOL_low), 2);
        } else if (value > 610) {
            return new WheelItem(AppUtils.getString(R.string.CHOL_high_exp), 3);
        } else if (value > 520) {
            return new WheelItem(AppUtils.getString(R.string.CHOL_high), 1);
        } else {
            return new WheelItem(AppUtils.getString(R.string.CHOL_normal), 0);
        }
    }

    public static WheelItem getUaLevel(String data, boolean female) {
        // Truncation rounds readings down, e.g. 0.365 becomes 36, which is not above 36, so a
        // female reading grades normal.
        int value = (int) (StringUtils2.toFloat(data, 0.0F) * 100);

        // Callers pass sex == 2 (female).
        if (female) {
            // For female, the valid range is 0.10–1.19, low is up to 0.13 and high is above 0.36.
            // For male, the range is 0.18–1.19, low is up to 0.19 and high is above 0.43.
            if (value < 10 || value > 119) {
                return new WheelItem(AppUtils.getString(R.string.UA_exp), -1);
            }
            if (value <= 13) {
                return new WheelItem(AppUtils.getString(R.string.UA_low), 2);
            } else if (value > 36) {
                return new WheelItem(AppUtils.getString(R.string.UA_high), 1);
            } else {
                return new WheelItem(AppUtils.getString(R.string.UA_normal), 0);
            }
        } else {
            if (value < 18 || value > 119) {
                return new WheelItem(AppUtils.getString(R.string.UA_exp), -1);
            }
            if (value <= 19) {
                return new WheelItem(AppUtils.getString(R.string.UA_low), 2);
            } else if (value > 43) {
                return new WheelItem(AppUtils.getString(R.string.UA_high), 1);
            } else {
                return new WheelItem(AppUtils.getString(R.string.UA_normal), 0);
            }

        }
    }
}
