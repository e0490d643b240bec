/*
 * Drives the FtController singleton with byte chunks through onDataReceived and records what its
 * listener hears, and drives UrineParser one byte at a time. Each feed first sets the mode, 7 for
 * urine frames and 6 for ECG frames. The listener writes readings, sample batches and only the
 * data-error state into one shared list. Frames are checked by a trailing sum or XOR, and a frame
 * that fails its check, or a urine frame with no result, must give no reading.
 */
package com.pelsalio.chealth.ble.ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.pelsalio.chealth.bean.UrineDataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame rules of the iBridge controller (modes 6 and 7) and of UrineParser. */
@RunWith(RobolectricTestRunner.class)
public class FtControllerTest {
    private final List<String> heard = new ArrayList<>();
    private FtController controller;

    @Before
    public void setUp() {
        // Switches Robolectric's default adapter on before the controller singleton is taken.
        BluetoothAdapter.getDefaultAdapter().enable();
        controller = FtController.getInstance();
        // Readings are flattened to strings so that assertions can compare whole lists in arrival
        // order.
        controller.addListener(new UrineListener() {
            public void onUrineData(UrineDataBean bean) {
                heard.add(bean.getTime() + " leu " + bean.getLeu() + " pro " + bean.getPro() + " sg " + bean.getSg());
            }

            public void onSamples(List<Integer> samples, int type, int id) {
                heard.add("samples " + samples + " type " + type + " id " + id);
            }

            public void onStateChanged(int state) {
                // Only STATE_DATA_ERROR is recorded, so a frame rejected without that state leaves
                // the list empty.
                if (state == STATE_DATA_ERROR) {
                    heard.add("error");
                }
            }
        });
    }

    @After
    public void tearDown() {
        controller.close();
    }

    /**
     * Sets the mode before every chunk, then hands the whole array over in one call with its
     * length and a null first argument.
     */
    private void feed(int mode, int... bytes) {
        controller.setModeAndScan(mode);
        byte[] b = new byte[bytes.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) bytes[i];
        }
        controller.onDataReceived(null, b, b.length);
    }

    /** 17/5/2024 9:45 (minute bits in [12] and the top three of [13]); leu 2, pro 5, sg 3. */
    static int[] urine(int checksumDelta) {
        int[] f = {0x93, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0x8A, 0x98, 0x15, 0xA9, 0x15, 0x41, 0x08, 0x43, 0};
        // The checksum is f[2]..f[17] summed as unsigned ints and cut to eight bits: 16 + 0x8A +
        // 0x98 + 0x15 + 0xA9 + 0x15 + 0x41 + 0x08 + 0x43 = 657, kept as 145. A non-zero
        // checksumDelta makes the sum wrong on purpose.
        for (int i = 2; i < 18; i++) {
            f[18] += f[i];
        }
        f[18] = (f[18] + checksumDelta) & 0xFF;
        return f;
    }

    @Test
    public void aUrineFrameWithHighBytesPassesItsEightBitSumAndDecodesTheMinute() {
        feed(7, urine(0));
        assertEquals(Arrays.asList("2024/5/17-9:45 leu 2 pro 5 sg 3"), heard);
    }

    @Test
    public void aUrineFrameWithAWrongSumOrNoResultIsNotAReading() {
        feed(7, urine(1));
        assertTrue(heard.isEmpty());
        // A frame whose result bytes f[6]..f[17] are all 0xFF and whose sum is correct (16 + 12 x
        // 255 = 3076, kept as 4) must raise the data-error state instead of a reading.
        int[] empty = new int[19];
        empty[0] = 0x93;
        empty[2] = 16;
        for (int i = 6; i < 18; i++) {
            empty[i] = 0xFF;
        }
        for (int i = 2; i < 18; i++) {
            empty[18] += empty[i];
        }
        empty[18] &= 0xFF;
        feed(7, empty);
        // The wrong-sum frame fed first added nothing, so the error is the only entry.
        assertEquals(Arrays.asList("error"), heard);
    }

    @Test
    public void urineParserDecodesTheSameTimeAndDropsAWrongSum() {
        final List<String> times = new ArrayList<>();
        UrineParser parser = new UrineParser(new UrineParser.Callback() {
            public void onUrineData(UrineDataBean bean) {
                times.add(bean.getTime());
            }

            public void onNoData() {
            }
        });
        // The bad frame goes first, byte by byte, so the parser must drop it and still find the
        // good frame that follows in the same stream.
        for (int delta : new int[]{1, 0}) {
            for (int b : urine(delta)) {
                parser.feed((byte) b);
            }
        }
        assertEquals(Arrays.asList("2024/5/17-9:45"), times);
    }

    @Test
    public void anEcgFrameNeedsItsXorAndGivesSamplesAs128MinusTheByte() {
        // Header 0x45 and a last byte that is the XOR of all the others. The two sample bytes, 100
        // and 200, are expected as 128 - 100 = 28 and 128 - 200 = -72.
        int[] f = {0x45, 0, 0, 0, 9, 0, 0, 0, 0, 3, 2, 0, 100, 200, 0};
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] ^= f[i];
        }
        // Changing one sample byte breaks the XOR, so this copy must post nothing.
        int[] bad = f.clone();
        bad[13] = 201;
        feed(6, bad);
        assertTrue(heard.isEmpty());
        // A stray byte before the header is skipped.
        int[] withNoise = new int[f.length + 1];
        withNoise[0] = 0x12;
        System.arraycopy(f, 0, withNoise, 1, f.length);
        feed(6, withNoise);
        assertEquals(Arrays.asList("samples [28, -72] type 2 id 3"), heard);
    }
}
