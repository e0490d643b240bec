/*
 * Runs the Bluetooth controller in one of two modes and turns received bytes into results for
 * UrineListener objects. The mode is set by setModeAndScan or scanForMode before scanning, and it
 * picks both the names matchName accepts and the decoder that onDataReceived feeds. feedMode6
 * builds XOR-checked frames into sample lists, and feedMode7 builds sum-checked frames into a
 * UrineDataBean. Each decoder keeps its buffer, position, length and checksum between calls, so a
 * frame may arrive split across several calls. getInstance hands out one shared instance, and
 * close drops it.
 */
package com.pelsalio.chealth.ble.ft;

import android.content.Context;
import android.util.Log;

import com.pelsalio.chealth.bean.DeviceStatus;
import com.pelsalio.chealth.bean.UrineDataBean;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.TimeUtils;
import com.galsadex.bluetooth.ibridge.BluetoothIBridgeDevice;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class FtController extends BLEController<UrineListener> {

    /**
     * Only 6 and 7 do anything; with any other value no device matches and all received bytes are
     * ignored.
     */
    private int mode;

    /**
     * A mode-6 frame is at most 255 + 6 = 261 bytes, so 512 entries always suffice.
     */
    private int[] buffer = new int[512];
    private int checksum = 0;
    private int frameLength = 0;
    private int framePosition = 0;

    private int[] urineBuffer = new int[19];
    private int urineChecksum = 0;
    private int urineFrameLength = 0;
    private int urineFramePosition = 0;

    public FtController(Context context) {
        super(context);
    }

    private static FtController instance;

    /**
     * Built lazily; after close the next call creates a new controller with a new adapter.
     */
    public static synchronized FtController getInstance() {
        if (instance == null) instance = new FtController(AppUtils.getAppContext());
        return instance;
    }

    @Override
    public void close() {
        super.close();
        if (instance != null) {
            instance = null;
        }
    }

    // set mode ECG=6 or URINE=7
    // scanning target device for connecting.
    public void setModeAndScan(int mode) {
        // An empty target collects every match and ends with STATE_SCAN_FINISHED, leaving the
        // choice to connectByAddress.
        this.mode = mode;
        startScan("");
    }

    public void scanForMode(int mode, String name) {
        this.mode = mode;
        startScan(name);
    }

    // mode 6-ECG, 7-urine.
    @Override
    protected boolean matchName(String name) {
        if (mode == 6) {
            return name.equals("finltop_Ecg");
        } else if (mode == 7) {
            return name.equals("BLE-EMP-Ui");
        } else {
            return false;
        }
    }

    /**
     * Returns null rather than an empty list when nothing was found.
     */
    public List<DeviceStatus> getDeviceStatuses() {
        List<DeviceStatus> list = null;
        if (devices != null && !devices.isEmpty()) {
            list = new ArrayList<>();
            for (BluetoothIBridgeDevice d : devices) {
                list.add(new DeviceStatus(mode, d.getDeviceAddress(), d.getDeviceName()));
            }
        }
        return list;
    }

    /**
     * Takes the first device whose address ends with the given text; with no match, connect gets
     * null, which clears connectedDevice and starts nothing.
     */
    public void connectByAddress(String address) {
        BluetoothIBridgeDevice bid = null;
        for (BluetoothIBridgeDevice item : devices) {
            if (item.getDeviceAddress().endsWith(address)) {
                bid = item;
                break;
            }
        }
        connect(bid);
    }

    @Override
    public void onDataReceived(BluetoothIBridgeDevice device, byte[] buf, int length) {
        KLog.i("@-----------onDataReceived-------------@");
        // Casting a byte to int sign-extends it; each decoder masks with 0xff, so -109 becomes
        // 147.
        if (mode == 6) {
            for (int i = 0; i < length; i++) {
                feedMode6((int) buf[i]);
            }
        } else if (mode == 7) {
            for (int i = 0; i < length; i++) {
                feedMode7((int) buf[i]);
            }
        }
    }

    public void notifySamples(List<Integer> samples, int type, int id) {
        for (UrineListener l : listeners) {
            l.onSamples(samples, type, id);
        }
    }

    // FT_ECG mode
    private void resetFrame() {
        checksum = 0;
        framePosition = 0;
        frameLength = 0;
        for (int i = 0; i < buffer.length; i++) buffer[i] = 0;
    }

    private void parseSamples(int[] data, int length) {
        List<Integer> samples = new ArrayList<>();
        try {
            int id = data[9];
            int type = data[10];
            samples.clear();
            // The length byte at index 4 minus 7 gives the sample count, which ends the samples
            // just before the checksum. For example, a length byte of 10 makes a 16-byte frame
            // with samples at 12..14, and a stored 100 is reported as 28. A length byte below 7
            // yields an empty list.
            int n = data[4] - 7;
            for (int i = 0; i < n; i++) {
                int t = 128 - data[12 + i];
                samples.add(t);
            }
            notifySamples(samples, type, id);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void feedMode6(int data) {
        int c = data & 0xff;
        if (framePosition == 0) { // frame header
            // A frame starts only on a byte whose high nibble is 4 or 5; any other byte here is
            // dropped, which is how the decoder resynchronises after a lost byte.
            if ((data & 0xf0) == 0x40 || (data & 0xf0) == 0x50) {
                buffer[framePosition++] = c;
            } else {
                resetFrame();
                return;
            }
        } else if (framePosition == 4) {
            buffer[framePosition++] = c; // 第五位
            frameLength = c + 6; // 总长度等于这一位（n）加上6
        } else {
            if (frameLength - 1 == framePosition) { // 达到最后一位
                buffer[framePosition++] = c; // checksum
                // The checksum is the XOR of every earlier byte, header included; on a mismatch
                // the frame is dropped without notice.
                if (checksum == c) {
                    parseSamples(buffer, frameLength);
                }
                resetFrame();
                return;
            }
            buffer[framePosition++] = c;
        }
        checksum ^= c;
    }

    // FTUrine mode
    private void resetUrineFrame() {
        urineChecksum = 0;
        urineFramePosition = 0;
        urineFrameLength = 0;
        for (int i = 0; i < urineBuffer.length; i++) urineBuffer[i] = 0;
    }

    private void feedMode7(int data) {
        int c = data & 0xff;
        if (urineFramePosition == 0) {
            if (c == 0x93) {// 10010011,帧头
                urineBuffer[urineFramePosition++] = c;
            } else {
                resetUrineFrame();
                return;
            }
        } else if (urineFramePosition == 2) {
            // Only lengths 1..16 fit the 19-entry buffer; for example, 16 gives a 19-byte frame
            // with its checksum at index 18.
            if (c == 0 || c + 3 > urineBuffer.length) {
                resetUrineFrame();
                return;
            }
            urineBuffer[urineFramePosition++] = c; // 第三位
            urineFrameLength = c + 3; // 总长度等于这一位（c）+ 3
        } else {
            if (urineFrameLength - 1 == urineFramePosition) { // 达到最后一位
                urineBuffer[urineFramePosition++] = c; // checksum
                if ((urineChecksum & 0xff) == c) {
                    parseUrine(urineBuffer, urineFrameLength);
                }
                resetUrineFrame();
                KLog.i("return");
                return;
            }
            urineBuffer[urineFramePosition++] = c;
        }
        // 第三位到倒数第二位做校验
        if (urineFramePosition > 2 && urineFramePosition < urineFrameLength) {
            urineChecksum += c;
        }
    }

    private void parseUrine(int[] data, int length) {
        String s = "";
        for (int i = 0; i < length; i++) {
            s = s + data[i] + ",";
        }
        Log.e("cuowu", s);
        // Every frame that passes its checksum closes the link, including the error frames below.
        disconnect();
        // Indexes beyond a short frame read as 0, because each reset zeroes the buffer.
        if (data[6] == 255 && data[7] == 255 && data[8] == 255 &&
                data[9] == 255 && data[10] == 255 && data[11] == 255 &&
                data[12] == 255 && data[13] == 255 && data[14] == 255 &&
                data[15] == 255 && data[16] == 255 && data[17] == 255) {
            notifyState(ControllerListener.STATE_DATA_ERROR);
            KLog.i("return");
        } else if (data[2] == 5 && data[6] == 34) {
            notifyState(ControllerListener.STATE_DATA_ERROR);
            KLog.i("return");
        } else {
            // For example, data[12] = 0x05 and data[13] = 0xA0 give hour 0 and minute (5 << 3) | 5
            // = 45; fields are joined as plain decimals without padding.
            String time = "20" + (data[11] & 0x3f) + "/" + (((data[10] & 0x07) << 1) | ((data[11] & 0x80) >> 7))
                    + "/" + ((data[10] & 0xf8) >> 3) + "-" + (data[13] & 0x1f) + ":" + (((data[12] & 0x07) << 3) | ((data[13] & 0xe0) >> 5));

            int leu = (data[12] & 0x38) >> 3;
            int bld = (data[14] & 0x70) >> 4;
            int ph = (data[14] & 0xe) >> 1;

            // Each result is a 3-bit code, and pro and bil span two bytes; for example, data[14] =
            // 0x01 and data[15] = 0x80 give pro (1 << 2) | 2 = 6.
            int pro = ((data[14] & 0x01) << 2) | ((data[15] & 0xc0) >> 6);

            int ubg = (data[15] & 0x38) >> 3;
            int nit = data[15] & 0x07;
            int vc = (data[16] & 0x70) >> 4;
            int glu = (data[16] & 0x0e) >> 1;

            int bil = ((data[16] & 0x01) << 2) | ((data[17] & 0xc0) >> 6);

            int ket = (data[17] & 0x38) >> 3;
            int sg = data[17] & 0x07;
            UrineDataBean bean = new UrineDataBean();
            bean.setBil(bil);
            bean.setBld(bld);
            bean.setGlu(glu);
            bean.setKet(ket);
            bean.setLeu(leu);
            bean.setNit(nit);
            bean.setPh(ph);
            bean.setPro(pro);
            bean.setSg(sg);
            bean.setUbg(ubg);
            bean.setVc(vc);
            bean.setTime(time);
            bean.setCreate(TimeUtils.millisToSeconds(System.currentTimeMillis()));
            KLog.i("&&&&&&&", "leu==" + leu + "bld==" + bld + "ph==" + ph + "pro==" + pro + "ubg==" + ubg + "nit==" + nit + "glu==" + glu + "bil==" + bil + "ket==" + ket + "sg==" + sg + "vc==" + vc);
            notifyUrine(bean);
            resetUrineFrame();
        }
    }

    public void notifyUrine(UrineDataBean bean) {
        for (UrineListener l : listeners) {
            l.onUrineData(bean);
        }
    }
}
