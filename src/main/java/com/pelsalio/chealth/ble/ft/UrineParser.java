/*
 * Decodes the same urine frames as FtController's mode 7, fed one byte at a time, and reports
 * through a Callback rather than listeners. A frame starts with 0x93, carries its length in the
 * third byte, and ends with a one-byte sum checksum. A valid frame becomes a UrineDataBean for
 * onUrineData. If its result bytes are all 0xFF, or it has length 5 with 34 at index 6, it goes to
 * onNoData instead. State persists between feed calls, so one instance must receive one stream in
 * order.
 */
package com.pelsalio.chealth.ble.ft;

import android.util.Log;

import com.pelsalio.chealth.bean.UrineDataBean;
import com.framework.util.TimeUtils;
import com.socks.library.KLog;

public class UrineParser {
    private int[] buffer = new int[19];
    private int checksum = 0;
    private int frameLength = 0;
    private int position = 0;
    private Callback listener;

    /**
     * The callback may be null; decoded frames are then discarded.
     */
    public UrineParser(Callback l) {
        listener = l;
    }

    private void reset() {
        checksum = 0;
        position = 0;
        frameLength = 0;
        for (int i = 0; i < buffer.length; i++) buffer[i] = 0;
    }

    public void feed(int data) {
        int c = data & 0xff;
        if (position == 0) {
            if (c == 0x93) {// 10010011,帧头
                buffer[position++] = c;
            } else {
                reset();
                return;
            }
        } else if (position == 2) {
            // Accepts lengths 1..16; for example, 16 gives a 19-byte frame that ends at index 18.
            if (c == 0 || c + 3 > buffer.length) {
                reset();
                return;
            }
            buffer[position++] = c; // 第三位
            frameLength = c + 3; // 总长度等于这一位（c）+ 3
        } else {
            if (frameLength - 1 == position) { // 达到最后一位
                buffer[position++] = c; // checksum
                if ((checksum & 0xff) == c) {
                    parseFrame(buffer, frameLength);
                }
                reset();
                KLog.i("return");
                return;
            }
            buffer[position++] = c;
        }
        // 第三位到倒数第二位做校验
        if (position > 2 && position < frameLength) {
            // The unmasked argument is summed; a sign-extended byte such as -109 differs from 147
            // by 256, which leaves the low 8 bits compared above unchanged.
            checksum += data;
        }
    }

    private void parseFrame(int[] data, int length) {
        String s = "";
        for (int i = 0; i < length; i++) {
            s = s + data[i] + ",";
        }
        Log.e("cuowu", s);
        // Nothing is disconnected here; both error cases go to onNoData.
        if (data[6] == 255 && data[7] == 255 && data[8] == 255 &&
                data[9] == 255 && data[10] == 255 && data[11] == 255 &&
                data[12] == 255 && data[13] == 255 && data[14] == 255 &&
                data[15] == 255 && data[16] == 255 && data[17] == 255) {
            KLog.i("return");
            if (listener != null) listener.onNoData();
        } else if (data[2] == 5 && data[6] == 34) {
            KLog.i("return");
            if (listener != null) listener.onNoData();
        } else {
            String time = "20" + (data[11] & 0x3f) + "/" + (((data[10] & 0x07) << 1) | ((data[11] & 0x80) >> 7))
                    + "/" + ((data[10] & 0xf8) >> 3) + "-" + (data[13] & 0x1f) + ":" + (((data[12] & 0x07) << 3) | ((data[13] & 0xe0) >> 5));

            int leu = (data[12] & 0x38) >> 3;
            int bld = (data[14] & 0x70) >> 4;
            int ph = (data[14] & 0xe) >> 1;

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
            if (listener != null) listener.onUrineData(bean);
            reset();
        }
    }

    public interface Callback {
        void onUrineData(UrineDataBean bean);

        void onNoData();
    }
}
