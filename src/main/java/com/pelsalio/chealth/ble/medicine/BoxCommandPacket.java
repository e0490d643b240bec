/*
 * Builds the byte frames the app writes to the medicine box, and matches a moment in time against
 * reminder slots. Every command frame goes through buildPacket, which writes a fixed six-byte
 * header ending in the command byte and then exactly six content bytes, so each public factory
 * only chooses the command and the content. currentTimeBytes packs the clock into five bytes for
 * the time command. matchDoses stands apart: it classifies a calendar moment against a weekday set
 * and a comma-separated list of times.
 */
package com.pelsalio.chealth.ble.medicine;

import com.bluetooth.chealth.oldBlue.util.ByteFormatter;
import com.pelsalio.chealth.bean.DoseType;
import com.framework.util.TimeUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 包处理
 */
public class BoxCommandPacket {
    /**
     * matchDoses treats a moment more than 90 minutes after a slot as not matching that slot at
     * all.
     */
    public static final int REMIND_LATE_SECONDS        = 90 * 60;               // 迟到90分认为失效
    /**
     * matchDoses applies this both ways, so up to 30 minutes before or after a slot counts as on
     * time (type 1).
     */
    public static final int REMIND_EARLY_WINDOW_SECONDS = 30 * 60;               // 早到3十分钟的窗口
    public static final int WINDOW_LARGE_SECONDS        = 120 * 60;              // 120分钟的窗口

    public static final byte HEAD_CMD = (byte) 0xF0;
    public static final byte HEAD_CMD_2 = (byte) 0xA5;
    public static final byte HEAD_RECORD = (byte) 0xAC;
    public static final byte FF_BYTE = (byte) 0xFF;
    public static final byte ZERO_BYTE = (byte) 0x00;

    public static final byte MARK_FF = (byte) 0xFF;                              // 标识
    public static final byte ACK_BYTE = (byte) 0x55;                             // ACK确认应答

    public static final byte LENGTH_FIELD = (byte) 0x04;                         // 4个字节的非空content
    public static final byte CMD_BIND = (byte) 0x01;                             // 绑定
    public static final byte CMD_HANDSHAKE = (byte) 0x02;                        // 进入工作状态命令
    public static final byte CMD_TIME = (byte) 0x03;                             // 更新时间
    public static final byte CMD_GET_INFO = (byte) 0x04;                         // 同步响应命令
    public static final byte CMD_REMIND = (byte) 0x05;                           // 更新提醒计划
    public static final byte CMD_SIX = (byte) 0x06;                              // 结束同步
    public static final byte CMD_RECORD = (byte) 0x07;                           // 同步
    public static final byte CMD_RECORD_ALT = (byte) 0x08;                       // 未知指令
    public static final byte CMD_QUERY_STATE = (byte) 0x09;                      // 查询状态
    public static final byte CMD_SYNC_END = (byte) 0x0A;                         // 同步响应命令
    public static final byte CMD_QUERY_DOSE = (byte) 0x0B;                       // 查询服药
    public static final byte CMD_RESET = (byte) 0x0C;                            // 重置
    public static final byte CMD_END = (byte) 0x0D;                              // 结束（绑定、查询等命令后的结束命令）
    public static final byte CMD_UNBIND = (byte)0xf5;

    /**
     * Every frame buildPacket returns has this length: six header bytes plus six content bytes.
     */
    public static final int PACKET_LENGTH = 0x0c;                                // 包长度

    public static final int TYPE_DATA = 1;

    /**
     * 无内容  类型
     */
    public static byte[] emptyPacket() {
        // Passing this to buildPacket gives the same bytes as passing null, with all six content
        // bytes zero.
        return new byte[] {};
    }

    /**
     * 初始请求ACK
     */
    public static byte[] ackPacket() {
        // The single 0x55 byte; BoxSyncManager sends it as a ping and also receives it as the
        // box's first reply.
        return new byte[] { ACK_BYTE };
    }

    /**
     * 无内容
     */
    public static byte[] handshakePacket() {
        return commandPacket(CMD_HANDSHAKE);
    }

    /**
     * 绑定指令
     */
    public static byte[] dataPacket(byte[] idb) {
        return buildPacket(CMD_BIND, idb);
    }

    /**
     * 设置时间
     */
    public static byte[] timePacket() {
        // The five time bytes fill content bytes 0 to 4, so the sixth content byte is padded with
        // zero.
        return buildPacket(CMD_TIME, currentTimeBytes());
    }

    /**
     * 查询状态
     */
    public static byte[] queryStatePacket() {
        return buildPacket(CMD_QUERY_STATE, emptyPacket());
    }

    /**
     * 重置设备
     */
    public static byte[] resetPacket() {
        return buildPacket(CMD_RESET, emptyPacket());
    }

    /**
     * 提醒计划
     */
    public static byte[] remindPacket(byte[] bs) {
        return buildPacket(CMD_REMIND, bs);
    }

    /**
     * 查询服药
     */
    public static byte[] queryDosePacket() {
        return commandPacket(CMD_QUERY_DOSE);
    }

    /**
     * 结束
     */
    public static byte[] endPacket() {
        return buildPacket(CMD_END, emptyPacket());
    }

    /**
     * 解除绑定
     */
    public static byte[] unbindPacket() {
        return buildPacket(CMD_UNBIND, emptyPacket());
    }

    /**
     * 服药记录请求
     */
    public static byte[] recordRequestPacket(byte p, byte id) {
        // p lands in frame byte 10 and id in byte 11, after four zero content bytes.
        return buildPacket(CMD_RECORD, new byte[] { 0, 0, 0, 0, p, id });
    }

    private static byte[] commandPacket(byte cmd) {
        return buildPacket(cmd, null);
    }

    /**
     * 组装12字节的指令包，内容不足6字节时补0
     */
    private static byte[] buildPacket(byte cmd, byte[] content) {
        // The header is F0 A5, then the fixed length byte 4, then FF 00, then the command at index
        // 5; the length byte does not change with the content.
        byte[] buffer = new byte[PACKET_LENGTH];
        buffer[0] = HEAD_CMD;
        buffer[1] = HEAD_CMD_2;
        buffer[2] = LENGTH_FIELD;
        buffer[3] = MARK_FF;
        buffer[4] = ZERO_BYTE;
        buffer[5] = cmd;

        // i runs from 1 to 6 and copies content[i-1] into index 5+i, so content beyond six bytes
        // is dropped and null counts as empty.
        for (int i = 1; i < PACKET_LENGTH - 6 + 1; i++) {
            if (content != null && i <= content.length) {
                buffer[5 + i] = content[i - 1];
            } else {
                buffer[5 + i] = 0; // 补0
            }
        }
        return buffer;
    }

    /**
     * 当前时间
     */
    public static byte[] currentTimeBytes() {
        byte[] result = new byte[5];

        Calendar calendar = Calendar.getInstance();
        // The fields read below are computed in UTC+8, whatever the phone's own zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting one and mapping 0 to 7 gives
        // Monday 1 to Sunday 7.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // The year offset from 2016 goes in the high four bits and the month (1 to 12) in the low
        // four, e.g. March 2020 gives (4 << 4) + 3 = 0x43.
        result[0] = (byte) (((year - 2016) << 4) + month);
        result[1] = (byte) date;
        result[2] = (byte) hour;
        result[3] = (byte) min;
        result[4] = (byte) week;

        KLog.i(year + "" + month + "" + date + "" + week + "  "
                + hour + ":" + min);
        KLog.i("" + ByteFormatter.format(result));

        return result;
    }

    /**
     * 核对服药天服药时间点
     *
     * @param weeks
     *            周期
     * @param times
     *            时间点 8:10,10:30,17:40
     * @return List<DoseType>
     */
    public static List<DoseType> matchDoses(final String weeks, final String times,
            Calendar calendar) {
        // Stays null when the day is not in weeks; an empty list instead means the day matched but
        // no slot did.
        List<DoseType> result = null;
        // Unlike currentTimeBytes, Sunday stays 0 here, so weeks must hold "0" for Sunday and "1"
        // to "6" for Monday to Saturday; indexOf matches that digit anywhere in the string.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        long timeSeconds = TimeUtils.calendarToSeconds(calendar);

        int index = weeks.indexOf(String.valueOf(week));
        KLog.i("@----当前服药记录周期是否在设置提醒计划 ----@:" + (index != -1));

        if (index != -1) {
            result = new ArrayList<>();
            String[] ts = times.split(",");
            for (String s : ts) {
                // 与设置的提醒计划的时间比较，晚于90分钟后，不记录
                long ref = timeSeconds;
                // The slot time on the record's own day (a record read later is from an earlier day).
                long seconds = TimeUtils.applyTimeOfDay((Calendar) calendar.clone(), s);
                // For a slot of 8:10, a time of 8:30 is within 30 minutes and gives type 1, and
                // 9:00 is 50 minutes late and gives type 2; 9:50 is past 90 minutes and 7:30 is 40
                // minutes early, and neither adds anything.
                if (ref <= seconds + REMIND_LATE_SECONDS) {

                    if (ref >= (seconds - REMIND_EARLY_WINDOW_SECONDS)) {
                        if (ref <= (seconds + REMIND_EARLY_WINDOW_SECONDS)) {
                            result.add(new DoseType(s, 1));
                        } else {
                            result.add(new DoseType(s, 2));
                        }
                        KLog.i(
                                "@--------服药记录对应计划时间-------@:" + s);
                    }
                }
            }
        }
        return result;
    }
}
