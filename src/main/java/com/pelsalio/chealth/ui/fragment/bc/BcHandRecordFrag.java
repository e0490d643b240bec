/*
 * Lets the user enter a glucose, cholesterol or uric acid reading by hand, with its date, its time
 * and, for glucose, the sampling time point, and saves it to the local BcData store. The measure
 * type from the arguments decides the title, the rows and which click listener the table uses.
 * Date, time and point come back from dialogs into onResult. The reading comes back from a
 * separate edit page into onResultReceived, which also grades it into resultCode. The right title
 * button checks the reading and calls saveRecord, which builds the creation time from timestamp
 * plus hour and minute.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.dialog.DatePickerDlg;
import com.pelsalio.chealth.ui.dialog.WheelBottomDlg;
import com.pelsalio.chealth.ui.dialog.WheelBottomPairDlg;
import com.framework.util.inject.ViewInject;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.widget.tableview.UIItemComm;
import com.framework.widget.tableview.UITableView;
import com.framework.widget.tableview.ViewItem;
import com.framework.widget.wheel.WheelItem;
import com.socks.library.KLog;

import framework.aid.CWHelper;
import framework.aid.HealthDataHelper;
import framework.android.client.AppClient;
import framework.base.ABaseDlgFrag;
import framework.base.BaseTitleFrag;

import java.util.ArrayList;
import java.util.Calendar;

public class BcHandRecordFrag extends BaseTitleFrag implements ABaseDlgFrag.ResultListener {
  @ViewInject(id = R.id.tb_hand_data) protected UITableView tableView;
  @ViewInject(id = R.id.tv_bc_status) private AppCompatTextView statusText;

  private UIItemComm dateItem;
  private UIItemComm timeItem;
  private UIItemComm pointItem;
  private UIItemComm bloodItem;

  private ArrayList<WheelItem> timePoints;

  // 10 血糖，11 胆固醇，12 尿酸
  private int measureType;
  /**
   * Hour and minute of the reading, set to the current time in fillValues and replaced by the time
   * dialog.
   */
  private int hour;
  private int minute;
  /**
   * Local midnight of the chosen day in seconds, not milliseconds; the time of day is added only
   * on save.
   */
  private long timestamp = startOfDayTime();
  /**
   * 1-based code of the glucose time point, used to index timePoints at timeType - 1; it is stored
   * only for glucose.
   */
  private int timeType = 1;
  /**
   * Raw text of the reading from the edit page; null until one is entered, which onRightClick
   * rejects.
   */
  private String value;
  /**
   * Grade code set in updateResult whenever a reading is entered; it stays 0 until then.
   */
  private int resultCode;

  /**
   * Request codes for the dialogs, matched in onResult; the edit page uses the separate code 8 in
   * onResultReceived.
   */
  private static final int REQUEST_DATE = 0x01;
  private static final int REQUEST_TIME = 0x02;
  private static final int REQUEST_POINT = 0x04;

  public static final String EXTRA_CODE_TYPE = "CODE_TYPE";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // initTitle treats any type other than 11 or 12 as glucose, but only 10 gets the point row and
    // the point listener.
    measureType = args.getInt(EXTRA_CODE_TYPE, 10);
  }

  @Override protected int getLayoutId() {
    return R.layout.frag_hand_record;
  }

  /**
   * Order matters. initTitle fills timePoints, and initTable creates the rows, before
   * fillValues writes into them and reads timePoints.get(0).
   */
  @Override protected void onInitView(Bundle savedInstanceState) {
    super.onInitView(savedInstanceState);
    initTitle();
    initTable();
    fillValues();
  }

  /**
   * Rejects a missing reading, and one whose toFloat value, with 0 as the default, is zero.
   */
  @Override protected void onRightClick() {
    if (StringUtils2.isEmpty(value)) {
      AppUtils.showToastText("测量数据不能为空");
    } else if (StringUtils2.toFloat(value, 0f) == 0f) {
      AppUtils.showToastText("测量数据不能为零");
    } else {
      saveRecord();
    }
  }

  /**
   * timePoints is loaded only here, for every type other than 11 and 12; fillValues and the point
   * dialog depend on it.
   */
  private void initTitle() {
    if (measureType == 11) {
      actionBar.setTitle(R.string.CHOL_title);
    } else if (measureType == 12) {
      actionBar.setTitle(R.string.UA_title);
    } else {
      actionBar.setTitle(R.string.GLU_title);
      timePoints = HealthDataHelper.getGluTimeItems();
    }
  }

  /**
   * Glucose gets four rows (date, time, point, reading) and the point listener; types 11 and 12
   * get three rows and the simple listener, so the row positions in the two listeners differ.
   */
  private void initTable() {
    if (measureType == 10) {
      tableView.setClickListener(pointClickListener);
    } else {
      tableView.setClickListener(simpleClickListener);
    }

    dateItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_date, "日期");
    timeItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_time, "时间");
    tableView.addItem(new ViewItem(dateItem));
    tableView.addItem(new ViewItem(timeItem));

    if (measureType == 10) {
      pointItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_food, "测量点");
      tableView.addItem(new ViewItem(pointItem));
      bloodItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_data, "血糖");
      tableView.addItem(new ViewItem(bloodItem));
    } else if (measureType == 11) {
      bloodItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_data, "胆固醇");
      tableView.addItem(new ViewItem(bloodItem));
    } else if (measureType == 12) {
      bloodItem = new UIItemComm(getHostActivity(), R.drawable.bc_ic_data, "尿酸");
      tableView.addItem(new ViewItem(bloodItem));
    }

    tableView.render();
  }

  /**
   * The time is the current hour and minute joined without padding, so 9 and 5 give "9:5".
   */
  private void fillValues() {
    dateItem.setSub(TimeUtils.formatDateSafe(timestamp));
    hour = currentHour();
    minute = currentMinute();
    timeItem.setSub(hour + ":" + minute);
    if (measureType == 10) {
      pointItem.setSub(timePoints.get(0).getTitle());
    }
  }

  /**
   * Rows for cholesterol and uric acid: 0 date, 1 time, 2 reading.
   */
  private UITableView.ItemClickListener simpleClickListener =
      new UITableView.ItemClickListener() {
        @Override public void onItemClick(int position) {
          switch (position) {
            case 0:
              DatePickerDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量日期").setDate(timestamp)
                  .setResultListener(BcHandRecordFrag.this)
                  .setRequestCode(REQUEST_DATE)
                  .show();
              break;
            case 1:
              WheelBottomPairDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量时间").setPairMode(1)
                  .setValues(hour, minute)
                  .setResultListener(BcHandRecordFrag.this)
                  .setRequestCode(REQUEST_TIME)
                  .show();
              break;
            case 2:
              // Opens the edit page with request code 8, passing the type title as a hint and the
              // current row text as the starting value; onResultReceived takes the answer.
              Bundle bundle = new Bundle();
              if (measureType == 11) {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.CHOL_title));
              } else if (measureType == 12) {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.UA_title));
              } else {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.GLU_title));
              }
              bundle.putString("CODE_DATA", bloodItem.getSub());
              bundle.putInt("CODE_TYPE", 1);
              FragContainerAty.startPageFromFragmentWithArgs(BcHandRecordFrag.this, FragRoute.APP_EDIT, 8, bundle);
              break;
          }
        }
      };

  /**
   * Rows for glucose: 0 date, 1 time, 2 time point, 3 reading; the date, time and reading rows
   * open the same pages as the simple listener.
   */
  private UITableView.ItemClickListener pointClickListener =
      new UITableView.ItemClickListener() {
        @Override public void onItemClick(int position) {
          switch (position) {
            case 0:
              DatePickerDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量日期").setDate(timestamp)
                  .setResultListener(BcHandRecordFrag.this)
                  .setRequestCode(REQUEST_DATE)
                  .show();
              break;
            case 1:
              WheelBottomPairDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量时间").setPairMode(1)
                  .setValues(hour, minute)
                  .setResultListener(BcHandRecordFrag.this)
                  .setRequestCode(REQUEST_TIME)
                  .show();
              break;
            case 2:
              // The wheel preselects the current timeType and answers through onResult with
              // REQUEST_POINT.
              WheelBottomDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量时间点")
                  .setSelectedCode(timeType)
                  .setItems(timePoints).setResultListener(BcHandRecordFrag.this)
                  .setRequestCode(REQUEST_POINT)
                  .show();
              break;
            case 3:
              Bundle bundle = new Bundle();
              if (measureType == 11) {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.CHOL_title));
              } else if (measureType == 12) {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.UA_title));
              } else {
                bundle.putString("CODE_HINT", AppUtils.getString(R.string.GLU_title));
              }
              bundle.putString("CODE_DATA", bloodItem.getSub());
              bundle.putInt("CODE_TYPE", 1);
              FragContainerAty.startPageFromFragmentWithArgs(BcHandRecordFrag.this, FragRoute.APP_EDIT, 8, bundle);
              break;
          }
        }
      };

  private void saveRecord() {
    // Stores the reading with its type and grade; the time point is added only for glucose.
    BcData data = new BcData(value, measureType, resultCode);
    if (measureType == 10) {
      data.setTimeType(timeType);
    }
    // Seconds since midnight, e.g. 8:30 gives (8*60+30)*60 = 30600, added to the day's start in
    // seconds.
    int timeDiff = (hour * 60 + minute) * 60;
    data.setCreate(timestamp + timeDiff);

    KLog.i("BcData:" + data.toString());
    AppClient.getInstance().getBcDataDao().insert(data);
    // Posts a save event carrying the type, which the record list and record tab pages in this
    // package check on the main thread, then leaves the page.
    BiochemResultEvent.postSave(measureType);
    onLeftClick();
  }

  /**
   * Today's local midnight as epoch seconds; it is the field initialiser, so a new page starts on
   * today's date.
   */
  private long startOfDayTime() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis() / 1000;
  }

  private int currentHour() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.HOUR_OF_DAY);
  }

  private int currentMinute() {
    Calendar calendar = Calendar.getInstance();
    return calendar.get(Calendar.MINUTE);
  }

  /**
   * Grades the reading for the current type, shows the grade title in the status text and keeps
   * its code for saveRecord; uric acid grading also gets whether the user's sex value is 2. Any
   * other type changes nothing.
   */
  private void updateResult(String value) {
    switch (measureType) {
      case 10: {
        WheelItem item = HealthDataHelper.getGluLevel(value, true);
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
        break;
      }
      case 11: {
        WheelItem item = HealthDataHelper.getCholLevel(value);
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
        break;
      }
      case 12: {
        User user = CWHelper.getInstance().getUser();
        WheelItem item = HealthDataHelper.getUaLevel(value, user.getSex() == 2);
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
        break;
      }
    }
  }

  @Override public void onResult(Object object, int requestCode) {
    // object is the dialog's answer as text; requestCode says which dialog sent it.
    KLog.i("返回数据：" + object.toString());
    if (requestCode == REQUEST_DATE) {
      // The date answer is parsed to milliseconds and divided down to seconds to match timestamp.
      timestamp = StringUtils2.toMillis(object.toString()) / 1000;
      dateItem.setSub(TimeUtils.formatDateSafe(timestamp));
    } else if (requestCode == REQUEST_TIME) {
      String time = object.toString();
      // The row shows the answer as given, but hour and minute change only if it splits into
      // exactly two parts on ':'.
      timeItem.setSub(time);
      if (!StringUtils2.isEmpty(time)) {
        String[] array = time.split(":");
        if (array.length == 2) {
          hour = StringUtils2.toInt(array[0]);
          minute = StringUtils2.toInt(array[1]);
        }
      }
    } else if (requestCode == REQUEST_POINT) {
      // The point code falls back to 1 if the answer does not parse; code n shows entry n - 1 of
      // timePoints.
      timeType = StringUtils2.toInt(object.toString(), 1);
      pointItem.setSub(timePoints.get(timeType - 1).getTitle());
    }
  }

  @Override protected void onResultReceived(int requestCode, Intent data) {
    // Answer from the edit page started with request code 8.
    if (requestCode == 8) {
      String value = data.getStringExtra("EDIT_VALUE");
      if (!StringUtils2.isEmpty(value)) {
        this.value = value;
        // The raw text is kept for saving while the row shows two decimals, e.g. "5.6" shows as
        // "5.60"; an empty answer keeps the previous reading.
        bloodItem.setSub(String.format("%.2f", StringUtils2.toFloat(this.value, 0f)));
        updateResult(this.value);
      }
    }
  }
}
