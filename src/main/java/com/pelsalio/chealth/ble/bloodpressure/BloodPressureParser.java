/*
 * Frames blood-pressure notifications by their first byte. 0xFF starts a 24-byte result frame.
 * 0xFE starts a status frame that is 7 bytes for subtype 0x81, 6 bytes for 0x83 or 0x84, and
 * dropped for any other subtype. Each accepted frame cancels the base handler's timer and is
 * posted raw as a BloodPressureResultEvent, and a timeout is reported through CloudBleEvent with
 * the retry count. The static helpers turn a device error byte into a message resource and grade a
 * systolic/diastolic pair into a label on a text view.
 */
package com.pelsalio.chealth.ble.bloodpressure;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.pelsalio.chealth.ble.CloudBleEvent;
import com.pelsalio.chealth.helper.AppUtils;

public class BloodPressureParser extends BleCommandHandler {
    public static final byte FRAME_TYPE_RESULT = (byte) 0xFF;
    public static final byte FRAME_TYPE_STATUS = (byte) 0xFE;

    public static final byte SUBTYPE_MEASURE = (byte) 0x81;
    public static final byte SUBTYPE_ERROR_A = (byte) 0x83;
    public static final byte SUBTYPE_ERROR_B = (byte) 0x84;

    private static final int RESULT_FRAME_LENGTH = 24;
    private static final int STATUS_FRAME_LENGTH = 7;
    private static final int DEFAULT_FRAME_LENGTH = 6;
    private static final int ERROR_FRAME_LENGTH = 6;
    /**
     * Two bytes are enough for getPacketLength, which reads only packet[0] and packet[1].
     */
    private static final int HEADER_LENGTH = 2;

    public static byte ERROR_CODE_1 = 0x01;//ERR-E1
    public static byte ERROR_CODE_2 = 0x02;//ERR-E2
    public static byte ERROR_CODE_3 = 0x03;//ERR-E3
    public static byte ERROR_CODE_5 = 0x05;//ERR-E5

    /**
     * Codes 1, 2, 3 and 5 have messages; any other byte, including 4, maps to the unknown string.
     */
    public static int getErrorMessageRes(byte err) {
        int res;

        if (err == ERROR_CODE_1) {
            res = R.string.bpg_err_1;
        } else if (err == ERROR_CODE_2) {
            res = R.string.bpg_err_2;
        } else if (err == ERROR_CODE_3) {
            res = R.string.bpg_err_3;
        } else if (err == ERROR_CODE_5) {
            res = R.string.bpg_err_5;
        } else {
            res = R.string.unknown;
        }

        return res;
    }

    /**
     * Shows the blood pressure grade in the text view and returns the hint string resource.
     */
    public static int applyBloodPressureResult(int sbp, int dbp, AppCompatTextView tvRs, Context mContext) {
        // Every branch overwrites this initial value. The tag set on tvRs encodes the grade: -1
        // low, 0 normal, 1 normal-high, 2 to 4 mild to severe high, and -2 error.
        int res = R.string.bpg_rs_high_mild;

        //判斷低壓
        if (sbp < 100 || dbp < 60 ){
            res= R.string.bpg_hint_rs_low;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_low));
            tvRs.setTag(-1);

        }else if (sbp >= 130 && sbp <= 139) {
            res= R.string.bpg_hint_rs_normal_high;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_normal_high));
            tvRs.setTag(1);

        } else if (sbp >= 140 && sbp <= 159) {
            res= R.string.bpg_rs_high_mild;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_mild));
            tvRs.setTag(2);

        } else if (sbp >= 160 && sbp <= 179) {
            res= R.string.bpg_rs_high_moderate;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_moderate));
            tvRs.setTag(3);

        } else if (sbp >= 180) {
            res= R.string.bpg_rs_high_severe;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_severe));
            tvRs.setTag(4);

        } else if (sbp >= 100 && sbp <= 129) {
            if (dbp < 60) {
                res= R.string.bpg_hint_rs_low;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_low));
                tvRs.setTag(-1);

            } else if (dbp >= 60 && dbp <= 85) {
                res= R.string.bpg_hint_rs_normal;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_normal));
                tvRs.setTag(0);

            } else if (dbp >= 86 && dbp <= 89) {
                res= R.string.bpg_rs_normal_high;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_normal_high));
                tvRs.setTag(1);

            } else if (dbp >= 90 && dbp <= 99) {
                res= R.string.bpg_rs_high_mild;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_mild));
                tvRs.setTag(2);

            } else if (dbp >= 100 && dbp <= 109) {
                res= R.string.bpg_rs_high_moderate;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_moderate));
                tvRs.setTag(3);

            } else if (dbp >= 110) {
                res= R.string.bpg_rs_high_severe;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_high_severe));
                tvRs.setTag(4);

            } else {
                res= R.string.bpg_rs_err;
                tvRs.setText(AppUtils.getString(R.string.bpg_rs_err));
                tvRs.setTag(-2);

            }
        } else {
            res= R.string.bpg_rs_err;
            tvRs.setText(AppUtils.getString(R.string.bpg_rs_err));
            tvRs.setTag(-2);

        }
        return res;
    }

    public BloodPressureParser(BleConnection conn) {
        super.setConnection(conn);
    }

    @Override
    protected int minLength() {
        return HEADER_LENGTH;
    }

    @Override
    protected boolean isValid(byte[] packet) {
        // A status frame of an unknown subtype has no length: it is dropped like any bad head.
        return (packet[0] == FRAME_TYPE_RESULT)
                || (packet[0] == FRAME_TYPE_STATUS && getPacketLength(packet) > 0);
    }

    @Override
    protected int getPacketLength(byte[] packet) {
        // Any other first byte leaves the length at 0.
        int len = 0;

        if (packet[0] == FRAME_TYPE_RESULT) {
            len = RESULT_FRAME_LENGTH;
        } else if (packet[0] == FRAME_TYPE_STATUS) {
            if (packet[1] == SUBTYPE_ERROR_A || packet[1] == SUBTYPE_ERROR_B) {
                len = ERROR_FRAME_LENGTH;
            } else if (packet[1] == SUBTYPE_MEASURE) {
                len = STATUS_FRAME_LENGTH;
            }
        }

        return len;
    }

    @Override
    protected void onPacket(byte[] packet) {
        // The timer is cancelled before the event is posted, and the whole frame goes out
        // undecoded, so subscribers must parse the bytes themselves.
        cancelTimer();
        BloodPressureResultEvent.postResult(packet);
    }

    public void startTimer() {
        // Clearing first discards partial bytes left from an earlier exchange; the method starts
        // no timer itself and sends an empty payload through the base send.
        clearBuffer();
        byte[] packet = {};
        send(packet);
    }

    @Override
    protected void onTimeout(int retry) {
        // The retry count is passed through unchanged in the timeout event.
        CloudBleEvent.postTimeout(4, retry);
    }
}
