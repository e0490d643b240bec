/*
 * Shows the medicine-box reminder screen: a header summarising the next dose and an expandable
 * list with one group per compartment, holding each reminder time and its state. Binding results,
 * the Bind connection state and reminder-update ServiceEvents call loadData, which cancels any
 * running RemindLoadTask and starts a new one. The task reads both compartments' reminders by
 * boxId on a worker thread and turns each into a RoomGroup with buildRoomGroup. On the main thread
 * it then swaps the adapter's groups and recomputes the header with refreshSummary. boxId is
 * assigned only in onBindResult and every query uses it, while isConnected, kept by the connection
 * callbacks, decides how long-overdue times are marked.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.KitRoomAdapter;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.CouldBleFm;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.pelsalio.chealth.bean.DaysOfWeek;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.bean.MediTake;
import com.pelsalio.chealth.bean.RoomChild;
import com.pelsalio.chealth.bean.RoomGroup;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;
import com.google.gson.Gson;
import com.socks.library.KLog;

import framework.android.alarm.AlarmUtils;
import framework.android.client.AppClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 药盒界面－服药提醒
 */
public class BoxTabRemindFrag extends CouldBleFm {

    /**
     * Injected from the layout; onInitView adds the header and adapter, and each finished load
     * scrolls it back to the top.
     */
    @ViewInject(id = R.id.listview_room)
    private ExpandableListView roomListView;
    /**
     * Holds the two RoomGroup entries; refreshSummary reads them back through getGroups, so it
     * must run after setGroups.
     */
    private KitRoomAdapter roomAdapter;

    /**
     * Header views, assigned in createHeaderView during onInitView; refreshSummary and the
     * connection callbacks use them, so they must not run before onInitView.
     */
    private AppCompatTextView connectStatusView;
    private AppCompatTextView nextTimeView;
    private AppCompatTextView roomBigView;
    private AppCompatTextView roomSmallView;
    private AppCompatTextView unsetView;
    private AppCompatTextView nextWeekView;

    //药盒设备编号
    String boxId;
    //是否成功后台连接
    private boolean isConnected;

    /** 两个药仓的提醒数据 */
    MediRemind mediDataA;
    /**
     * Written by RemindLoadTask on its worker thread and read by onGroupClick, which passes the
     * tapped compartment's reminder to the settings page.
     */
    MediRemind mediDataB;

    /**
     * The load in flight, if any; cancelLoad clears it so a newer load replaces an older one.
     */
    private RemindLoadTask remindTask;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_box_tab_remind;
    }

    /**
     * The two placeholder groups give the list its shape before the first load finishes; each
     * later load replaces them through setGroups.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {

        //创建用药提醒信息列表
        List<RoomGroup> roomGroups = new ArrayList<>();
        // Two groups of three children each, state 6 and an empty time, the same placeholder
        // buildRoomGroup produces for a missing reminder.
        for (int i = 0; i < 2; i++) {
            // i + 1 numbers the groups 1 and 2, matching the compartment numbers sent as CODE_BOX.
            RoomGroup roomGroup = new RoomGroup("", i + 1);
            List<RoomChild> roomChildren = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                RoomChild roomChild = new RoomChild(6, "");
                roomChildren.add(roomChild);
            }
            roomGroup.setRooms(roomChildren);
            roomGroups.add(roomGroup);
        }

        // The header is added before setAdapter, which older ListView versions require.
        roomListView.addHeaderView(createHeaderView());
        roomAdapter = new KitRoomAdapter(getHostActivity(), roomGroups);
        roomListView.setAdapter(roomAdapter);
        //去掉默认小箭头，自用
        roomListView.setGroupIndicator(null);
        roomListView.setSelection(0);
        int groupCount = roomAdapter.getGroupCount();
        // Every group starts expanded; onGroupClick consumes group clicks, so they stay expanded.
        for (int index = 0; index < groupCount; index++)
            roomListView.expandGroup(index);
        // Group clicks reach the static onGroupClick below through TabRemindGroupListener.
        roomListView.setOnGroupClickListener(TabRemindGroupListener.create(this));

        super.onInitView(savedInstanceState);
    }

    //点击药仓组头，进入对应药仓的服药设置
    static boolean onGroupClick(BoxTabRemindFrag frag, ExpandableListView parent, View view, int groupPosition,
                                long id) {
        // Positions other than 0 and 1 open nothing but still consume the click. CODE_DATA is left
        // out when that compartment has no reminder loaded yet, so the settings page then gets
        // only the box number and device id.
        if (groupPosition == 0 || groupPosition == 1) {
            Bundle bundle = new Bundle();
            if (groupPosition == 0) {
                if (frag.mediDataA != null) {
                    bundle.putString("CODE_DATA", new Gson().toJson(frag.mediDataA));
                }
            } else if (frag.mediDataB != null) {
                bundle.putString("CODE_DATA", new Gson().toJson(frag.mediDataB));
            }
            // Position 0 maps to compartment 1 and position 1 to compartment 2.
            bundle.putInt("CODE_BOX", groupPosition == 0 ? 1 : 2);
            bundle.putString("CODE_ID", frag.boxId);
            FragContainerAty.startPageWithArgs(frag.getHostActivity(), FragRoute.BOX_MEDI_TAKE_SET, bundle);
        }
        // Returning true marks the click handled, so ExpandableListView does not collapse or
        // expand the group.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancel first, so a pending task cannot post its groups into the views of a destroyed
        // fragment.
        cancelLoad();
        super.onDestroy();
    }

    //头部视图
    private View createHeaderView() {
        View headerView = LayoutInflater.from(getHostActivity()).inflate(R.layout.list_header_kit_remind,
                null);

        connectStatusView = findView(headerView, R.id.tv_connect_status);
        nextTimeView = findView(headerView, R.id.tv_next_time);
        roomBigView = findView(headerView, R.id.tv_room_big);
        roomSmallView = findView(headerView, R.id.tv_room_small);
        unsetView = findView(headerView, R.id.tv_unset);
        nextWeekView = findView(headerView, R.id.tv_next_week);

        // Starts selected; only the Disconnected and NotFound paths clear the selection.
        connectStatusView.setSelected(true);
        return headerView;
    }

    //获取组内首个状态为5的服药时间，没有则取第一项的时间
    private String getEarliestTime(List<RoomChild> rooms) {
        String time;

        // indexOf relies on RoomChild.equals matching the probe built with state 5; the first
        // match wins, otherwise the first child's time is used, so rooms must not be empty.
        int pos = rooms.indexOf(new RoomChild(5));
        if (pos == -1) {
            time = rooms.get(0).getTime();
        } else {
            time = rooms.get(pos).getTime();
        }
        return time;
    }

    //鉴定服药星期
    private String formatNextDay(String time, DaysOfWeek daysOfWeek) {
        String value = "";
        // Expects "HH:mm": "08:30" gives hour 8 and minute 30, and AlarmUtils returns the next
        // calendar matching that time and the repeat days.
        String[] split = time.split(":");
        if (split.length == 2 || daysOfWeek != null) {
            int hourOfDay = StringUtils2.toInt(split[0]);
            int minute = StringUtils2.toInt(split[1]);
            Calendar next = AlarmUtils.nextAlarmCalendar(hourOfDay, minute, daysOfWeek);
            long now = Calendar.getInstance().getTimeInMillis();
            long nextTimeMillis = next.getTimeInMillis();
            // A next alarm on the current calendar day shows 今天; any other day shows the weekday
            // abbreviation that pattern "E" gives for that date.
            if (TimeUtils.isSameDay(now, nextTimeMillis)) {
                value = "今天";
            } else {
                value = (String) DateFormat.format("E", next);
            }
        }
        return value;
    }

    //更新用药概况
    private void refreshSummary() {
        // Reset the header first, so it stays in its unset form when no compartment qualifies
        // below.
        unsetView.setVisibility(View.VISIBLE);
        nextTimeView.setVisibility(View.GONE);
        roomBigView.setText("");
        roomSmallView.setText("");
        nextWeekView.setText("");

        List<RoomGroup> groups = roomAdapter.getGroups();
        // 8 acts as the "nothing found" value; a group replaces it only with a smaller count, and
        // the header is filled only if it changed.
        int days = 8;
        String nextTime = "";
        //下次服药星期
        DaysOfWeek nextDays = null;
        //下一次每一仓药片用数量
        List<MediTake> medisNum = new ArrayList<>();
        // Example: compartment 1 due in 2 days and compartment 2 due today. Group 1 sets days to
        // 2, then group 2 lowers it to 0, takes nextTime from its own children and leaves only its
        // count in medisNum.
        for (RoomGroup group : groups) {//遍历组
            String name = group.getMediName();
            // Placeholder groups carry an empty name and are skipped.
            if (!TextUtils.isEmpty(name)) {
                //距离下次服药天数
                int nextDay = group.getNextDays(Calendar.getInstance());
                KLog.i("@-------------距离服药天数：-----------------@：" + nextDay);
                // A count of -1 excludes the group.
                if (nextDay != -1) {
                    //获取当天当组药片数量
                    float num = group.getRooms().get(0).getMediNum();

                    KLog.i("@-------------服药颗数：-----------------@：" + num);

                    if (nextDay < days) {//如果天数小于初始设置天数
                        days = nextDay;
                        nextTime = getEarliestTime(group.getRooms());

                        nextDays = group.getDays();
                        medisNum.clear();
                        MediTake medi = new MediTake(num, group.getKitNum());
                        medisNum.add(medi);
                    } else if (nextDay == days) {//如果天数相同
                        String sNotifyTime = getEarliestTime(group.getRooms());
                        // Both times are parsed as today's timestamps and compared below with the
                        // current time in seconds.
                        long longEarliestNotifyTime = TimeUtils.parseTodayTime(nextTime);
                        long longNowNotifyTime = TimeUtils.parseTodayTime(sNotifyTime);
                        KLog.i("@-------------今天计划服药时间：-----------------@：" + longEarliestNotifyTime);
                        KLog.i("@-------------下次服药时间：-----------------@：" + longNowNotifyTime);
                        if (longEarliestNotifyTime != longNowNotifyTime) {
                            KLog.i("@-------------1111111111-----------------@");
                            //如果日期一样但时间不一样
                            long nowTime = System.currentTimeMillis() / 1000;
                            // The current pick is still ahead of now: switch only if the candidate
                            // comes earlier still.
                            if (longEarliestNotifyTime >= nowTime) {
                                if (longEarliestNotifyTime > longNowNotifyTime) {
                                    KLog.i("@-------------22222222222-----------------@:" + num);
                                    KLog.i("@-------------22222222222-----------------@:" + group.getKitNum());
                                    nextDays = group.getDays();
                                    medisNum.clear();
                                    MediTake medi = new MediTake(num, group.getKitNum());
                                    medisNum.add(medi);
                                    nextTime = sNotifyTime;
                                } else {
                                    KLog.i("@-------------333333333333-----------------@");
                                    //不变
                                }
                            } else {
                                // The current pick has already passed: take the candidate if it is
                                // still ahead, otherwise take whichever of the two is earlier.
                                if (longNowNotifyTime >= nowTime) {//取距离今天更近的提醒事件
                                    nextDays = group.getDays();
                                    medisNum.clear();
                                    MediTake medi = new MediTake(num, group.getKitNum());
                                    medisNum.add(medi);
                                    nextTime = sNotifyTime;
                                } else {
                                    //如果 longEarliestNotifyTime 更大
                                    if (longEarliestNotifyTime > longNowNotifyTime) {
                                        nextDays = group.getDays();
                                        medisNum.clear();
                                        MediTake medi = new MediTake(num, group.getKitNum());
                                        medisNum.add(medi);
                                        nextTime = sNotifyTime;
                                    } else {
                                        //不变
                                    }
                                }
                            }
                        } else {
                            // Same day and same time: keep both counts, so both compartment lines
                            // in the header get a number.
                            MediTake medi = new MediTake(num, group.getKitNum());
                            medisNum.add(medi);
                        }
                    }
                }
            }
        }

        if (days != 8) {
            //刷新 下次 服药药品信息概况
            unsetView.setVisibility(View.GONE);
            nextTimeView.setVisibility(View.VISIBLE);
            nextTimeView.setText(nextTime);

            //只有在药盒 已经设置数据的情况下，才能显示药物数量。
            for (MediTake mediTake : medisNum) {
                KLog.i("@--------药物下次服用 信息--------@:" + mediTake.getKitNum());
                KLog.i("@--------药物下次服用 信息--------@:" + mediTake.getMediNum());
                // kitNum 1 fills the big-room line and kitNum 2 the small-room line; other values
                // leave both empty.
                if (mediTake.getKitNum() == 1) {
                    roomBigView.setText(AppUtils.formatString(R.string.box_room_medi_num_a, mediTake.getMediNum()));
                } else if (mediTake.getKitNum() == 2) {
                    roomSmallView.setText(AppUtils.formatString(R.string.box_room_medi_num_b, mediTake.getMediNum()));
                }
            }

            // nextDays holds the repeat days of the group that supplied nextTime.
            nextWeekView.setText(formatNextDay(nextTime, nextDays));
            KLog.i("@--------药物下次服用 setNextDay星期--------@:" + formatNextDay(nextTime, nextDays));
        }
    }

    /**
     * Turns one compartment's reminder into a RoomGroup; num is the 0-based list index, so the
     * group number is num + 1. Runs on the RemindLoadTask worker thread and reads boxId and
     * isConnected from the fragment.
     */
    private RoomGroup buildRoomGroup(MediRemind mediData, int num) {
        RoomGroup roomGroup;
        // A missing reminder or status 0 gives the same placeholder as onInitView: empty name and
        // three children with state 6.
        if (mediData == null || mediData.getStatus() == 0) {//无效提醒
            roomGroup = new RoomGroup("", num + 1);
            List<RoomChild> roomChildren = new ArrayList<>();
            for (int j = 0; j < 3; j++) {
                RoomChild roomChild = new RoomChild(6, "");
                roomChildren.add(roomChild);
            }
            roomGroup.setRooms(roomChildren);
        } else {
            DaysOfWeek repeats = AlarmUtils.parseDaysOfWeek(mediData.getRepeats());
            roomGroup = new RoomGroup(mediData.getMediName(), repeats, mediData.getKitNum());
            long nextAlarm = repeats.getNextAlarm(Calendar.getInstance());
            // A positive getNextAlarm result marks every take time with state 5 without reading
            // dose records; an empty take time leaves the group with no children.
            if (nextAlarm > 0) {
                List<RoomChild> roomChildren = new ArrayList<>();
                //提醒时间
                String takeDayTime = mediData.getTakeTime();
                if (!StringUtils2.isEmpty(takeDayTime)) {
                    String[] takeDayTimes = takeDayTime.split(",");
                    List<String> temp = new ArrayList<>();
                    Collections.addAll(temp, takeDayTimes);
                    for (String dayTime : takeDayTimes) {
                        RoomChild roomChild = new RoomChild(5, dayTime, mediData.getDosage());
                        roomChildren.add(roomChild);
                    }
                }
                roomGroup.setRooms(roomChildren);
            } else {
                // Otherwise, today's dose records for this box, compartment and reminder creation
                // time decide the state of each take time.
                long nowAlarmTime = System.currentTimeMillis();
                // Converted to seconds, the unit used for the comparisons and the 5400-second
                // window below.
                nowAlarmTime = TimeUtils.millisToSeconds(nowAlarmTime);
                List<Dose> doseList = AppClient.getInstance().getDoseDao().queryDoses(TimeUtils.formatDate(nowAlarmTime), boxId, mediData.getKitNum(),mediData.getCreateAt());
                List<RoomChild> roomChildren = new ArrayList<>();
                //提醒时间
                String takeDayTime = mediData.getTakeTime();
                KLog.i("@-----计划服药时间数组： --------@:" + takeDayTime);
                String[] takeDayTimes = takeDayTime.split(",");
                for (String dayTime : takeDayTimes) {
                    long longNotifyTime = TimeUtils.parseTodayTime(dayTime);
                    KLog.i("@----提醒计划的创建时间戳： --------@:" + mediData.getCreateAt());
                    int state;
                    if (doseList == null || doseList.isEmpty()) {
                        KLog.i("@-----当前时间戳： --------@:" + nowAlarmTime);
                        KLog.i("@-----这次提醒时间戳： --------@:" + longNotifyTime);
                        // Example: at 10:30 with a 09:30 take time, 3600 s have passed, under
                        // 5400, so the state is 5. At 11:30, 7200 s have passed, giving 7 when
                        // connected or 3 when not. A time not yet reached is 5.
                        if (nowAlarmTime > longNotifyTime) {

                            if (nowAlarmTime - longNotifyTime < 5400) {// 超过提醒时间不足 1.5 个小时
                                state = 5;
                            } else {
                                if (isConnected) {
                                    state = 7;
                                } else {
                                    state = 3;
                                }
                            }

                        } else {

                            state = 5;
                        }
                    } else {
                        // The lookup relies on Dose.equals matching the record for this take time;
                        // a found record's isDose value becomes the state, with 3 shown as 4.
                        int position = doseList.indexOf(new Dose(dayTime));
                        //将状态3改成4
                        if (position > -1) {
                            int status = doseList.get(position).getIsDose();
                            if (status == 3) {
                                status = 4;
                            }
                            state = status;
                        } else {
                            // No record for this time: the same time-based rule applies as when
                            // there are no records at all.
                            if (nowAlarmTime > longNotifyTime) {

                                if (nowAlarmTime - longNotifyTime < 5400) {// 超过提醒时间不足 1.5 个小时
                                    state = 5;
                                } else {
                                    if (isConnected) {
                                        state = 7;
                                    } else {
                                        state = 3;
                                    }
                                }

                            } else {
                                state = 5;

                            }
                        }
                    }

                    RoomChild roomChild = new RoomChild(state, dayTime, mediData.getDosage());
                    roomChildren.add(roomChild);
                }
                roomGroup.setRooms(roomChildren);
            }
        }
        return roomGroup;
    }

    /**
     * 加载提醒数据
     */
    private void loadData(boolean showStatus) {
        // Cancelling first leaves at most one task, so an older load's groups are never applied
        // over a newer one.
        cancelLoad();
        remindTask = new RemindLoadTask(showStatus);
        remindTask.execute();
    }


    /**
     * showStatus decides whether the finished load also rewrites the connection label.
     */
    private class RemindLoadTask extends AsyncTask<Void, Object, List<RoomGroup>> {

        private boolean showStatus;

        public RemindLoadTask(boolean showStatus) {
            this.showStatus = showStatus;
        }

        @Override
        protected List<RoomGroup> doInBackground(Void... params) {
            return loadMedicineData(params);
        }

        @Override
        protected void onPostExecute(List<RoomGroup> roomGroups) {
            applyLoadedData(roomGroups);
        }
        
        /**
         * Runs off the main thread. It writes mediDataA and mediDataB, which onGroupClick reads,
         * and returns the groups for compartments 1 and 2 in that order, matching list positions 0
         * and 1.
         */
        protected List<RoomGroup> loadMedicineData(Void... params) {
            mediDataA = AppClient.getInstance().getRemindDao().queryByBox(boxId, 1);
            mediDataB = AppClient.getInstance().getRemindDao().queryByBox(boxId, 2);
            List<RoomGroup> data = new ArrayList<>();
            RoomGroup roomGroupA = buildRoomGroup(mediDataA, 0);
            data.add(roomGroupA);
            KLog.i("@--------mediDataA 设置信息--------@:" + roomGroupA.toString());
            RoomGroup roomGroupB = buildRoomGroup(mediDataB, 1);
            KLog.i("@--------mediDataB 设置信息--------@:" + roomGroupB.toString());
            data.add(roomGroupB);
            return data;
        }
        
        /**
         * Runs on the main thread after the load; the adapter must get the new groups before
         * refreshSummary reads them back.
         */
        protected void applyLoadedData(List<RoomGroup> roomGroups) {
            super.onPostExecute(roomGroups);
            roomAdapter.setGroups(roomGroups);
            roomListView.setSelection(0);
            refreshSummary();

            if (showStatus) {
                if (isBleConnected()) {
                    isConnected = false;
                    connectStatusView.setText(R.string.connecting);
                } else {
                    isConnected = true;
                    connectStatusView.setText(R.string.connected);
                }
            }
        }
    }

    /**
     * A cancelled AsyncTask skips onPostExecute, so its groups never reach the adapter; true also
     * lets the worker thread be interrupted.
     */
    private void cancelLoad() {
        if (remindTask != null) {
            remindTask.cancel(true);
            remindTask = null;
        }
    }

    /**
     * Only the label changes, except for Bind, which also reloads without showStatus so the label
     * just set is kept.
     */
    private void onConnectStateChanged(ConnectionState state) {
        switch (state) {
            case Disconnected:
                connectStatusView.setText(R.string.connect_fail);
                connectStatusView.setSelected(false);
                break;
            case Connected:
            case Ready:
                connectStatusView.setText(R.string.connecting);
                break;
            case Bind:
                connectStatusView.setText(R.string.connected);
                loadData(false);
                break;
        }
    }

    @Override
    protected BleDeviceType getBleType() {
        return BleDeviceType.KIT;
    }

    @Override
    protected boolean autoConnect() {
        return false;
    }

    /**
     * boxId is set before loadData because the reminder and dose queries key on it; the connecting
     * flag also serves as showStatus.
     */
    @Override
    protected void onBindResult(boolean connecting, String boxDevice) {
        //设备编号
        boxId = boxDevice;
        if (connecting) {
            isConnected = false;
            connectStatusView.setText(R.string.connecting);
        } else {
            isConnected = true;
            connectStatusView.setText(R.string.connected);
        }
        loadData(connecting);
    }

    /**
     * The BINDED payload must be a Boolean. A successful bind takes the same Bind path as the
     * connection state and reloads the reminders. The BIND_OTHER payload is the text placed in the
     * toast.
     */
    public void onEventMainThread(BoxEvent event) {
        switch (event.getType()) {
            case BINDED:
                boolean result = (boolean) event.getPayload();
                if (result) {
                    isConnected = true;
                    onConnectStateChanged(ConnectionState.Bind);
                } else {
                    AppUtils.showToast(R.string.bind_fail);
                }
                break;
            case BIND_OTHER:
                String occupier = (String) event.getPayload();
                AppUtils.showToastText(AppUtils.formatString(R.string.box_invalid_key, occupier));
                break;
            case Cmd_Fair:
                AppUtils.showToastText("药盒通信失败");
                break;
        }
    }

    /**
     * Disconnected clears isConnected, so later loads mark long-overdue times with 3 rather than
     * 7.
     */
    @Override
    protected void onBleState(ConnectionState state) {
        switch (state) {
            case Disconnected:
                isConnected = false;
                onConnectStateChanged(state);
                break;
            case Connected:
            case Ready:
                onConnectStateChanged(state);
                break;
            case NotSupported:
                AppUtils.showToastText("连接失败,服务不一致");
                break;
            case NotFound:
                AppUtils.showToastText("查询不到设备");
                connectStatusView.setText(R.string.connect_fail);
                connectStatusView.setSelected(false);
                break;
        }
    }

    /**
     * A reminder update reloads the list and header without touching the connection label.
     */
    @Override
    protected void onEvent(ServiceEvent event) {
        if (event.getType() == ServiceEvent.EventType.BLE_BOX_MEDI_REMIND_UPDTAE) {
            loadData(false);
        }
    }
}
