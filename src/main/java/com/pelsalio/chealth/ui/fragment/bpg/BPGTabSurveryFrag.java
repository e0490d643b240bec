/*
 * Runs a blood pressure measurement over Bluetooth and shows its progress and result. A click goes
 * through SurveyClickListener to startSurvey, which asks BleActionManager to start the measuring
 * action. The device's packets come back as RESULT events and are decoded in parseBpPacket, which
 * updates the title, status text, chart and button. It also stores a finished reading and posts a
 * save event. onBindResult and onBleState enable or disable the button as the bind and connection
 * state change, and the measuring flag links startSurvey to parseBpPacket.
 */
package com.pelsalio.chealth.ui.fragment.bpg;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.bluetooth.chealth.oldBlue.util.BluetoothUtils;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Bp;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.CouldBleFm;
import com.pelsalio.chealth.ble.bloodpressure.BloodPressureParser;
import com.pelsalio.chealth.ble.bloodpressure.BloodPressureResultEvent;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.widget.BpgView;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.socks.library.KLog;

import framework.android.client.AppClient;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 血压测量
 */
public class BPGTabSurveryFrag extends CouldBleFm {
    @ViewInject(id = R.id.bpg_view)
    private BpgView bpgView;
    @ViewInject(id = R.id.tv_survey_title)
    private AppCompatTextView surveyTitleText;
    @ViewInject(id = R.id.tv_bc_status)
    private AppCompatTextView bcStatusText;
    @ViewInject(id = R.id.tv_connect_status)
    private AppCompatTextView connectStatusText;
    @ViewInject(id = R.id.btn_bc_survery)
    private AppCompatButton surveyButton;
    @ViewInject(id = R.id.btn_intput_hand)
    private AppCompatButton handInputButton;

    // 用于防止在测量过程中的重复数据
    private AtomicBoolean measuring = new AtomicBoolean(false);

    @Override
    protected int getLayoutId() {
        return R.layout.frag_bpg_tab_survery;
    }

    /**
     * Only posts the save event when the chart holds a reading. Unlike parseBpPacket, it writes
     * nothing to the DAO itself.
     */
    public void saveBpData() {
        if (bpgView.getData() != null) {
            BloodPressureResultEvent.postSave();
        }
    }


    /**
     * 开始测量回调
     */
    public void startSurvey(View view) {
        // On success the measuring flag is cleared so that the next result packet is accepted. The
        // button stays disabled until a result or error packet enables it again. If the action
        // cannot start, a disconnected toast is shown instead.
        if (BleActionManager.getInstance().startAction(4, address,
                BleActionManager.ActionType.BPG_SURVERY)) {
            measuring.set(false);
            surveyButton.setEnabled(false);
        } else {
            AppUtils.showToastText(AppUtils.getString(R.string.disconnected));
        }
    }

    private void parseBpPacket(byte[] packet) {
        KLog.i("@---血压计测量数据------@:" + BluetoothUtils.toHexString(packet));

        // Packets whose first byte is -1 are handled as finished readings. Bytes 10, 11 and 12 are
        // read as unsigned values 0..255, so such a packet must be at least 13 bytes long.
        if (packet[0] == -1) {
            // Only the first such packet after startSurvey gets through. Later ones return here
            // until startSurvey clears the flag again, so one measurement is stored once.
            if (measuring.get()) return;

            measuring.set(true);
            surveyButton.setEnabled(true);
            // This call is handed surveyTitleText, and the grade (-2..4) is then read from that
            // view's tag, so it must run before the parseInt below.
            bcStatusText.setText(AppUtils.getString(BloodPressureParser.applyBloodPressureResult(
                    BluetoothUtils.toUnsigned(packet[10]), BluetoothUtils.toUnsigned(packet[11]),
                    surveyTitleText, getHostActivity())));

            // The tag is parsed to an int and passed as setData's fourth argument, after the three
            // unsigned bytes.
            int pulse = StringUtils2.parseInt(surveyTitleText.getTag());
            bpgView.setData(
                    BluetoothUtils.toUnsigned(packet[10]),
                    BluetoothUtils.toUnsigned(packet[11]),
                    BluetoothUtils.toUnsigned(packet[12]), pulse);
            Bp data = bpgView.getData();
            // The DAO save and the RESULT_SAVE event, which makes the record tab reload, happen
            // only when the chart yields a Bp.
            if (data!=null){
                AppClient.getInstance().getBpDao().save(data);
                BloodPressureResultEvent.postSave();
            }
        } else if (packet[0] == -2) {
            if (packet[1] == -127) {
                // The start state resets the chart and locks the button while the cuff works.
                surveyTitleText.setText("血压即将开始测量");
                surveyButton.setEnabled(false);
                bpgView.reset();
            } else if (packet[1] == -125) {
                // The third byte is mapped to an error message. The button is enabled again for a
                // retry and the chart is cleared.
                surveyButton.setEnabled(true);
                surveyTitleText.setText(AppUtils.getString(BloodPressureParser.getErrorMessageRes(packet[2])));
                bpgView.clear();
            } else if (packet[1] == -124) {
                // The in-progress state highlights the chart, locks the button and blanks the
                // previous grade text.
                bpgView.select();
                surveyTitleText.setText("血压测量中...");
                surveyButton.setEnabled(false);
                bcStatusText.setText("");
            }
        }
    }

    /**
     * Only RESULT events carry a raw packet in getData. RESULT_SAVE events, which this class posts
     * itself, are ignored here.
     */
    public void onEventMainThread(BloodPressureResultEvent event) {

        if (event.getResultType() == BloodPressureResultEvent.BloodPressureResultKind.RESULT) {
            byte[] packet = (byte[]) event.getData();
            parseBpPacket(packet);
        }
    }

    @Override
    protected BleDeviceType getBleType() {
        return BleDeviceType.BPG_ALARM;
    }

    @Override
    protected void onBleState(ConnectionState state) {
        // States not listed here leave the text and button as they are.
        switch (state) {
            case Disconnected:
                connectStatusText.setText("未连接");
                surveyButton.setEnabled(false);
                break;
            case Ready:
                // 连接成功按钮就可用
                connectStatusText.setText("已连接");
                surveyButton.setEnabled(true);
                break;
            case NotFound:
            case NotSupported:
                connectStatusText.setText("连接失败");
                surveyButton.setEnabled(false);
                break;
            // A timeout relabels the button for another try and enables it, but leaves the
            // connection text unchanged.
            case TimeOut:
                AppUtils.showToastText("测量失败，请重新开始测量");
                surveyButton.setEnabled(true);
                surveyButton.setText(AppUtils.getString(R.string.surevy_again));
                break;
        }
    }

    @Override
    protected void onBindResult(boolean result, String msg) {
        // The click listener is attached only here, so the button does nothing until a bind result
        // arrives.
        surveyButton.setOnClickListener(SurveyClickListener.create(this));

        // 手动输入
        handInputButton.setVisibility(View.GONE);

        // 绑定结果
        if (result) {
            // After a successful bind the button stays disabled until onBleState reports Ready.
            // When result is false, the connected text is shown and the button is enabled at once.
            surveyTitleText.setText("暂未开始测量");
            connectStatusText.setText(R.string.connecting);
            surveyButton.setEnabled(false); // 未连接不允许点击
        } else {
            connectStatusText.setText(R.string.connected);
            surveyButton.setEnabled(true);
        }
    }
}
