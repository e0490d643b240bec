/*
 * Shows a list of body-measurement tiles followed by one footer row, and picks a colour resource
 * for each tile's value from fixed threshold tables. The constructor reads the current user's age,
 * height and sex once, and these feed some of the threshold rules. createDefaultItems gives eight
 * zero-valued tiles plus the footer, and setData replaces the list with real values in the same
 * order. When a tile is bound, it is sized to a square one third of the screen width. The tile's
 * list position then selects the rule that turns its value into a colour.
 */
package com.pelsalio.chealth.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.AppInfoUtils;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.widget.DataView;
import com.xadapter.adapter.multi.MultiAdapter;
import com.xadapter.adapter.multi.MultiCallBack;
import com.xadapter.adapter.multi.SimpleMultiItem;
import com.xadapter.holder.XViewHolder;

import framework.aid.UserConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SurveyDataAdapter extends MultiAdapter {

    /**
     * View type of the trailing footer item; tiles use -11.
     */
    private static final int TYPE_FOOTER = 0;
    /**
     * Level codes passed to getLevelColor; any code other than LEVEL_HIGH or LEVEL_LOW maps to the
     * normal colour.
     */
    private static final int LEVEL_HIGH = 0;
    private static final int LEVEL_LOW = 1;
    private static final int LEVEL_NORMAL = 2;
    /**
     * Set only in the constructor, so a change to the user's profile is not seen until a new
     * adapter is built.
     */
    private int age;
    private int height;
    private int sex;

    @Override
    protected void onBind(XViewHolder holder, MultiCallBack callBack, int itemViewType, int position) {
        // The cast requires every item in the list to be a SimpleMultiItem.
        bindSurveyItem(holder, (SimpleMultiItem) callBack, itemViewType, position);
    }

    public SurveyDataAdapter(List data) {
        super(data);
        User user = UserConfig.getInstance().getUser();
        age = calcAge(user.getBorn());
        // 175 is passed to toInt as the fallback value for the user's height field.
        height = StringUtils2.toInt(user.getHt(), 175);
        sex = user.getSex();
    }

    private static int calcAge(long bron) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Age here is only the difference of calendar years, so it ignores whether the birthday
        // has passed this year. The current year is read in GMT+8, and 1990 is the fallback for
        // the birth year.
        return calendar.get(Calendar.YEAR) - StringUtils2.toInt(TimeUtils.formatYearFromSeconds(bron), 1990);
    }

    protected void bindSurveyItem(XViewHolder holder, SimpleMultiItem callBack, int itemViewType, int position) {
        switch (itemViewType) {
            case -11:
                DataView dv = holder.getView(R.id.ws_data);
                // Only position 7, the eighth tile, passes true.
                dv.setContent(position == 7);
                // Every tile gets the same unit label, kilocalories per day.
                dv.setContentText("(千卡/天)");
                holder.getView(R.id.ws_data).setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Width and height are both truncated from screen width / 3f, so each tile is
                // square. For example, a 1080 px wide screen gives 360 × 360.
                layoutParams.width = (int) (AppInfoUtils.getScreenWidth(AppUtils.getContext()) / 3f);
                layoutParams.height = (int) (AppInfoUtils.getScreenWidth(AppUtils.getContext()) / 3f);
                holder.itemView.setLayoutParams(layoutParams);  //重新设置Item的宽高

                dv.setTopText(callBack.message);
                dv.setBottomText(callBack.messageSuffix);
                // messageSuffix is parsed back to a float, so a non-numeric suffix throws
                // NumberFormatException. The position, not a type code, selects the threshold
                // rule, and the result is a colour resource id.
                dv.setDefaultBottomColor(getLevelByType(Float.valueOf(callBack.messageSuffix), position));
                break;
        }
    }

    @Override
    protected int getLayoutId(int type) {
        // Every type other than -11, including TYPE_FOOTER, gets the footer layout.
        switch (type) {
            case -11:
                return R.layout.item_ws_survey_item;
        }
        return R.layout.item_ws_survey_footer;
    }

    /**
     * Tile order matters because getLevelByType chooses its rule by index, and case 5 reads the
     * first tile's value as a second input.
     */
    public static List<SimpleMultiItem> createDefaultItems() {
        List<SimpleMultiItem> item = new ArrayList<>();
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_weight), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_bmi), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_fat), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_visceral_fat), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_muscle), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_bone), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_water), "0.0"));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_survery_basis), "0.0"));
        item.add(new SimpleMultiItem(TYPE_FOOTER));
        return item;
    }

    public void setData(float weight, float bmi, float fat, float visceralFat, float muscle, float bone, float water, float basis) {
        // Clearing first makes each call replace the list rather than append to it.
        clearAll();
        List<SimpleMultiItem> item = new ArrayList<>();
        // String.valueOf turns, for example, 62.5f into "62.5", which onBind parses back to a
        // float.
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_weight), String.valueOf(weight)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_bmi), String.valueOf(bmi)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_fat), String.valueOf(fat)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_visceral_fat), String.valueOf(visceralFat)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_muscle), String.valueOf(muscle)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_bone), String.valueOf(bone)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_data_water), String.valueOf(water)));
        item.add(new SimpleMultiItem(-11, AppUtils.getString(R.string.ws_survery_basis), String.valueOf(basis)));
        item.add(new SimpleMultiItem(TYPE_FOOTER));
        addAll(item);
    }

    /**
     * Indexes 0 and 7, and any others, use the normal colour. For example, at index 1 a value of
     * 25 is above 24 and gives the high colour, 18.5 up to 24 gives normal, and below 18.5 gives
     * low. Cases 2, 4, 5 and 6 switch rules on whether sex == 1, and use the age or height stored
     * at construction.
     */
    private int getLevelByType(Float value, int type) {
        int color;
        switch (type) {
            case 0:
                color = getLevelColor(LEVEL_NORMAL);
                break;
            case 1:
                if (value > 24) { // 高
                    color = getLevelColor(LEVEL_HIGH);
                } else if (value < 18.5) { // LOW
                    color = getLevelColor(LEVEL_LOW);
                } else {
                    color = getLevelColor(LEVEL_NORMAL);
                }
                break;
            case 2:
                if (sex == 1) {
                    color = getLevelByBmiAgeFemale(value, age);
                } else {
                    color = getLevelByBmiAge(value, age);
                }
                break;
            case 3:
                if (value > 9) {
                    color = getLevelColor(LEVEL_HIGH);
                } else if (value < 1) {
                    color = getLevelColor(LEVEL_LOW);
                } else {
                    color = getLevelColor(LEVEL_NORMAL);
                }
                break;
            case 4:
                if (sex == 1) {
                    color = getLevelByHeightWater(value, height);
                } else {
                    color = getLevelByHeightFat(value, height);
                }
                break;
            case 5:
                if (sex == 1) {
                    // The second input is the first tile's value, parsed again on every bind.
                    color = getLevelByBoneWeight(value, Float.valueOf(mDatas.get(0).messageSuffix));
                } else {
                    color = getLevelByBoneMass(value, Float.valueOf(mDatas.get(0).messageSuffix));
                }
                break;
            case 6:
                if (sex == 1) {
                    color = getLevelByWater(value);
                } else {
                    color = getLevelByMuscle(value);
                }
                break;
            default:
                color = getLevelColor(LEVEL_NORMAL);
                break;
        }
        return color;
    }

    private int getDefaultLevel(Float value, int type) {
        return getLevelColor(LEVEL_NORMAL);
    }

    private int getPlaceholderLevel(Float value, int type) {
        int color;
        if (type >= 18 && type <= 29) {
            if (value < 1500) {

            }
        }
        color = getLevelColor(LEVEL_NORMAL);
        return color;
    }

    /**
     * Both limits count as normal: 45 and 60 give the normal colour, and only values above 60 or
     * below 45 change it.
     */
    private int getLevelByMuscle(Float value) {
        int color;
        if (value > 60) { // 高
            color = getLevelColor(LEVEL_HIGH);
        } else if (value < 45) { // LOW
            color = getLevelColor(LEVEL_LOW);
        } else {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    // 获取水分率对应等级
    private int getLevelByWater(Float value) {
        int color;
        if (value > 65) { // 高
            color = getLevelColor(LEVEL_HIGH);
        } else if (value < 55) { // LOW
            color = getLevelColor(LEVEL_LOW);
        } else {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    /*
     * @param bone 骨量
     * @param weight 体重
     */
    private int getLevelByBoneMass(Float bone, Float weight) {
        // 0 means "no level chosen yet". This works because Android resource ids are nonzero. A
        // value inside its band's limits leaves 0, which then falls through to the normal colour.
        int color = 0;
        // The bands are chosen by the second argument. For example, a second argument of 50 uses
        // the 45–60 band, where 2.6 is above 2.5 and gives the high colour.
        if (weight >= 60) {
            if (bone > 2.8) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 2.2) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (weight >= 45 && weight < 60) {
            if (bone > 2.5) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 1.9) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (weight < 45) {
            if (bone > 2.1) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 1.5) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    /*
     * @param bone 骨量
     * @param weight 体重
     */
    private int getLevelByBoneWeight(Float bone, Float weight) {
        int color = 0;
        // Example: a second argument of 80 falls in the band from 75 up, where a first argument of
        // 2.5 is below 2.7 and gives the low colour.
        if (weight >= 75) {
            if (bone > 3.7) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 2.7) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (weight >= 60 && weight < 75) {
            if (bone > 3.4) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 2.4) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (weight < 60) {
            if (bone > 3.0) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bone < 2.0) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    private int getLevelByHeightFat(Float fat, int height) {
        int color = 0;
        // Example: height 155 uses the 150–160 band, where a value of 38 is above 37.5 and gives
        // the high colour.
        if (height >= 160) {
            if (fat > 42.5) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (fat < 36.5) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (height >= 150 && height < 160) {
            if (fat > 37.5) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (fat < 32.9) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (height < 150) {
            if (fat > 34.7) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (fat < 29.1) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    private int getLevelByHeightWater(Float water, int height) {
        int color = 0;
        // Example: height 165 uses the 160–170 band, where a value of 45 lies between 44 and 52.4
        // and gives the normal colour.
        if (height >= 170) {
            if (water > 59.4) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (water < 49.4) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (height >= 160 && height < 170) {
            if (water > 52.4) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (water < 44) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (height < 160) {
            if (water > 46.5) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (water < 38.5) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    private int getLevelByBmiAge(Float bmi, int age) {
        // The limits are inclusive, so 27 is high and 21 is low in the 18–39 band. Ages under 18
        // match no band and end as normal.
        int color = 0;
        if (18 <= age && age <= 39) {
            if (bmi >= 27) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 21) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (40 <= age && age <= 59) {
            if (bmi >= 28) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 22) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (60 <= age) {
            if (bmi >= 29) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 23) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    private Integer getLevelByBmiAgeFemale(Float bmi, int age) {
        // Same band layout as getLevelByBmiAge with lower limits. The result is boxed to Integer
        // and unboxed by the caller.
        int color = 0;
        if (18 <= age && age <= 39) {
            if (bmi >= 16) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 11) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (40 <= age && age <= 59) {
            if (bmi >= 17) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 12) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (60 <= age) {
            if (bmi >= 19) {
                color = getLevelColor(LEVEL_HIGH);
            } else if (bmi <= 14) {
                color = getLevelColor(LEVEL_LOW);
            }
        }
        if (color == 0) {
            color = getLevelColor(LEVEL_NORMAL);
        }
        return color;
    }

    // 0代表高 1代表低 其他代表正常，获取对应颜色
    private int getLevelColor(int level) {
        // Returns a colour resource id, not an ARGB value.
        int color;
        switch (level) {
            case LEVEL_HIGH:
                color = R.color.ws_data_high;
                break;
            case LEVEL_LOW:
                color = R.color.ws_data_low;
                break;
            default:
                color = R.color.ws_data_normal;
                break;
        }
        return color;
    }
}
