/*
 * Shows readings from the biochem Bluetooth device, lets the user save the latest one and opens
 * the hand entry page. Readings arrive as BiochemResultEvent objects; each one fills the display
 * and sets measureType, value and resultCode, which onSaveClick stores with timeCode before
 * resetting. The glucose time point is picked on BcGluTakeTimeFrag and comes back through
 * onResultReceived, and the type for hand entry is picked in a wheel dialog whose answer arrives
 * in onResult. Connection changes update the status text and the level of its left drawable.
 */
package com.pelsalio.chealth.ui.fragment.bc;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.BcData;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.CouldBleFm;
import com.pelsalio.chealth.ble.biochem.BiochemResultEvent;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.dialog.WheelBottomDlg;
import com.framework.util.inject.ViewInject;
import com.framework.util.StringUtils2;
import com.framework.widget.wheel.WheelItem;

import framework.aid.CWHelper;
import framework.aid.HealthDataHelper;
import framework.android.client.AppClient;
import framework.base.ABaseDlgFrag;

/**
 * 生化测量界面
 */
public class BcTabSurveyFrag extends CouldBleFm implements ABaseDlgFrag.ResultListener {

    @ViewInject(id = R.id.tv_connect_status)
    private AppCompatTextView connectStatusText;
    @ViewInject(id = R.id.tv_bc_num)
    private AppCompatTextView numText;
    @ViewInject(id = R.id.tv_bc_type)
    private AppCompatTextView typeText;
    @ViewInject(id = R.id.tv_bc_data)
    private AppCompatTextView dataText;
    @ViewInject(id = R.id.tv_bc_status)
    private AppCompatTextView statusText;
    @ViewInject(id = R.id.tv_take_time)
    private AppCompatTextView takeTimeText;
    @ViewInject(id = R.id.btn_bc_save)
    private AppCompatButton saveButton;
    @ViewInject(id = R.id.btn_intput_hand)
    private AppCompatButton handInputButton;

    // 10 血糖，11 胆固醇，12 尿酸，-1 无测量结果
    private int measureType = -1;
    /**
     * 1-based glucose time point code, sent to and returned from BcGluTakeTimeFrag and saved with
     * each reading.
     */
    private int timeCode = 1;
    private String value;
    /**
     * Grade code of the current reading from HealthDataHelper.
     */
    private int resultCode;

    private static final int REQUEST_MEASURE_TYPE = 0x00;

    /**
     * Click listeners are wired here; flag true shows connecting with drawable level 3, false
     * shows connected with level 2 and hides the time point row.
     */
    @Override protected void onBindResult(boolean flag, String flagStr) {
        takeTimeText.setOnClickListener(TakeTimeClickListener.create(this));
        saveButton.setOnClickListener(SaveClickListener.create(this));
        handInputButton.setOnClickListener(SelectTypeClickListener.create(this));

        if (flag) {
            connectStatusText.setText(R.string.connecting);
            // Levels used in this class: 1 not connected, 2 connected, 3 connecting or failed.
            Drawable drawable = connectStatusText.getCompoundDrawables()[0];
            drawable.setLevel(3);
        } else {
            connectStatusText.setText(R.string.connected);
            takeTimeText.setVisibility(View.GONE);
            Drawable drawable = connectStatusText.getCompoundDrawables()[0];
            drawable.setLevel(2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bc_tab_survey;
    }

    /**
     * The chosen type reaches onResult, which opens the hand entry page.
     */
    public void onSelectTypeClick(View view) {
        WheelBottomDlg.builder(getHostActivity(), getChildFragmentManager()).setTitle("请选择测量类型")
                .setItems(HealthDataHelper.getBloodTestItems())
                .setResultListener(this)
                .setRequestCode(REQUEST_MEASURE_TYPE)
                .show();
    }

    public void onSaveClick(View view) {
        // After a save, value is "0.00", not empty, so measureType == -1 is what blocks a second
        // save of the same reading.
        if (StringUtils2.isEmpty(value) || measureType == -1) {
            return;
        }

        AppClient.getInstance().getBcDataDao().insert(new BcData(value, measureType, resultCode, timeCode));
        BiochemResultEvent.postSave(measureType);
        AppUtils.showToastText("保存成功");
        // The button stays off until the next reading event turns it on again; then the display is
        // cleared.
        saveButton.setEnabled(false);
        resetResult();
    }

    public void onTakeTimeClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(BcGluTakeTimeFrag.EXTRA_CODE_CHOOSE, timeCode);
        // Request code 9 is matched in onResultReceived; passing the current code lets the list
        // check its row.
        FragContainerAty.startPageFromFragmentWithArgs(this, FragRoute.BC_GLU_TAKE_TIME, 9, bundle);
    }

    /**
     * Clears the display and returns to no reading with time point 1.
     */
    private void resetResult() {
        takeTimeText.setText("空腹");
        takeTimeText.setVisibility(View.GONE);
        timeCode = 1;
        measureType = -1;
        value = "0.00";
        numText.setText(value);
        typeText.setText("");
        dataText.setText("");
        statusText.setText("");
    }

    private void showGluResult(float result) {
        // Only glucose shows the time point row.
        takeTimeText.setVisibility(View.VISIBLE);
        measureType = 10;
        // The display rounds to one decimal, but the grade is taken from the unrounded value.
        value = String.format("%.1f", result);
        numText.setText(value);
        typeText.setText(R.string.GLU);
        dataText.setText(R.string.GLU_data);
        WheelItem item = HealthDataHelper.getGluLevel(String.valueOf(result), true);
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
    }

    private void showCholResult(float result) {
        measureType = 11;
        // Cholesterol and uric acid show two decimals.
        value = String.format("%.2f", result);
        numText.setText(value);
        typeText.setText(R.string.CHOL);
        dataText.setText(R.string.CHOL_data);
        WheelItem item = HealthDataHelper.getCholLevel(String.valueOf(result));
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
    }

    private void showUaResult(float result) {
        measureType = 12;
        value = String.format("%.2f", result);
        numText.setText(value);
        typeText.setText(R.string.UA);
        dataText.setText(R.string.UA_data);
        User user = CWHelper.getInstance().getUser();
        // Uric acid grading also gets whether the user's sex value is 2.
        WheelItem item = HealthDataHelper.getUaLevel(String.valueOf(result), user.getSex() == 2);
        statusText.setText(item.getTitle());
        resultCode = item.getCode();
    }

    @Override public void onResult(Object object, int requestCode) {
        if (requestCode == REQUEST_MEASURE_TYPE) {
            // Falls back to 10 (glucose) if the answer does not parse.
            int mType = StringUtils2.toInt(object.toString(), 10);
            Bundle bundle = new Bundle();
            bundle.putInt(BcHandRecordFrag.EXTRA_CODE_TYPE, mType);
            FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.BC_RECORD_HAND, bundle);
        }
    }

    @Override
    protected void onResultReceived(int requestCode, Intent data) {
        if (requestCode == 9) {
            // A missing code falls back to 1; the label changes only if a name came back.
            timeCode = data.getIntExtra(BcGluTakeTimeFrag.EXTRA_CODE_CHOOSE, 1);
            String value = data.getStringExtra(BcGluTakeTimeFrag.EXTRA_EDIT_VALUE);
            if (!StringUtils2.isEmpty(value)) {
                takeTimeText.setText(value);
            }
        }
    }

    public void onEventMainThread(BiochemResultEvent event) {
        // Each reading event carries its value as a float, replaces the shown reading and turns
        // saving on again; other event kinds are ignored here.
        switch (event.getResultType()) {
            case RESULT_GLU:
                saveButton.setEnabled(true);
                showGluResult((float) event.getData());
                break;
            case RESULT_CHOL:
                saveButton.setEnabled(true);
                showCholResult((float) event.getData());
                break;
            case RESULT_UA:
                saveButton.setEnabled(true);
                showUaResult((float) event.getData());
                break;
        }
    }

    @Override protected BleDeviceType getBleType() {
        return BleDeviceType.BC;
    }

    /**
     * Every handled state hides the time point row; states not listed change nothing.
     */
    @Override protected void onBleState(ConnectionState state) {
        Drawable drawable;
        switch (state) {
            case Disconnected:
                connectStatusText.setText("设备未连接");
                takeTimeText.setVisibility(View.GONE);
                drawable = connectStatusText.getCompoundDrawables()[0];
                drawable.setLevel(1);
                break;
            case Ready:
                connectStatusText.setText("设备已连接");
                takeTimeText.setVisibility(View.GONE);
                drawable = connectStatusText.getCompoundDrawables()[0];
                drawable.setLevel(2);
                break;
            case NotFound:
            case NotSupported:
                connectStatusText.setText("设备连接失败");
                takeTimeText.setVisibility(View.GONE);
                drawable = connectStatusText.getCompoundDrawables()[0];
                drawable.setLevel(3);
                break;
        }
    }
}
