/*
 * Turns raw dose records read from a medicine box into stored doses, and syncs doses with the
 * server. submitRecords posts a RecordParseTask that decodes each record's time and compartment.
 * The task then finds the active reminder for that compartment via findMatchingRemind, which on
 * the way saves missed doses for every active reminder through addMissedDoses. recordDose then
 * picks the reminder slot the record fills and saves it. upload sends doses newer than the
 * inherited mark, and download writes server doses into DoseRecordDb. upload and recordDose are
 * both synchronized on this instance, so they never run at the same time.
 */
package framework.android.client;

import android.content.Context;
import android.text.TextUtils;

import com.bluetooth.chealth.oldBlue.util.ByteUtils;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.CmdRecord;
import com.pelsalio.chealth.bean.Dose;
import com.pelsalio.chealth.bean.DoseType;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.ble.BleCommandHandler;
import com.pelsalio.chealth.ble.medicine.BoxCommandPacket;
import com.pelsalio.chealth.callback.ToggleCallback;
import com.pelsalio.chealth.db.DoseRecordDb;
import com.framework.util.JsonUtils;
import com.framework.util.PrefsStore;
import com.framework.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DoseRecordUploader extends BaseUploader {

    public DoseRecordUploader(AppClient service) {
        super(service);
    }

    @Override
    public void start(Context context) {
        super.start(context);
    }

    @Override
    protected String getKey() {
        // Preference key under which the dose upload mark is stored.
        return "KIT_RECORD_UPLOAD";
    }

    @Override
    protected synchronized void upload() {
        // Doses are selected by DoseRecordDb.listSince from the mark; a null or empty result sends
        // nothing and leaves the mark as it is.
        List<Dose> doses = getDosesSince(lastUploadTime);

        KLog.i("@---------获取需要上传的服药记录列表长度------------@:" + ((doses != null ? doses.size() : 0)));

        if (doses == null || doses.isEmpty()) {
            return;
        }

        HealthApi api = HealthApi.getInstance();

        // The first listed dose's takeTime becomes the new mark once the server accepts the batch.
        api.uploadDoseRecords(new Gson().toJson(doses), null, new UploadCallback(doses.get(0).getTakeTime()));
    }

    // ----------------- 服药记录的单体操作 --------------------------------
    // ------------------------START------------------------------------

    public List<Dose> getDoses(int page) {
        return DoseRecordDb.openDatabase().listDueByPage(page);
    }

    private List<Dose> getDosesSince(long timestamp) {
        return DoseRecordDb.openDatabase().listSince(timestamp);
    }

    public Dose getDose(String hwId, int kitNum, long takeTime) {
        return DoseRecordDb.openDatabase().findLatest(hwId, kitNum, takeTime);
    }

    public Dose findDose(String hwId, long timestamp) {
        return DoseRecordDb.openDatabase().findLatest(hwId, timestamp);
    }

    public List<Dose> getDosesInRange(String startTime, String endTime, int kitNum, long createAt) {
        return DoseRecordDb.openDatabase().listByDateKitRoomSince(startTime, endTime, kitNum, createAt);
    }

    // ------------------------END------------------------------------
    // ----------------- 服药记录的单体操作 --------------------------------

    public void saveDose(Dose dose) {
        DoseRecordDb.openDatabase().saveIfDue(dose);
    }

    private void saveDoses(List<Dose> doses, OperationCallback callback) {
        DoseRecordDb.openDatabase().saveAllDue(doses, callback);
    }

    /**
     * Uploads only when the service reports online; otherwise nothing is queued for later.
     */
    public void syncIfNeeded() {
        if (isOnline()) {
            upload();
        }
    }

    public void download(final OperationCallback callback) {

        HealthApi.getInstance().fetchDoseRecords(getUserId(),new ResponseCallback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String jsonData) {

                KLog.i("@------从服务器获取的服药记录--@:" + jsonData);

                List<Dose> doses = JsonUtils.fromJson(jsonData, new TypeToken<List<Dose>>() {
                });

                // A null or empty list counts as success without touching the database; otherwise
                // saveDoses reports through the same callback.
                if (doses == null || doses.isEmpty()) {

                    callback.onSuccess();

                } else {

                    saveDoses(doses, callback);
                }
            }

            @Override
            public void onError(ErrorResult ApiError) {
                callback.onError(ApiError.getErrorCode(), ApiError.getErrorMessage());
            }

            @Override
            public void onFinish() {
            }
        });

    }

    /**
     * The set is copied into the task before posting, so later changes to the caller's set do not
     * reach it; the byte arrays themselves are shared.
     */
    public void submitRecords(Set<byte[]> recordSet, String hwId, ToggleCallback callback) {
        post(new RecordParseTask(recordSet, hwId, callback));
    }

    private void addMissedDose(String hwId, int kitNum, String mediName,float dosage, String code,long takeTime, String remindTime) {

        Dose dose = new Dose(hwId, kitNum, mediName,dosage, code);

        // Missed doses are saved with isDose 3, the slot's own time as takeTime and the slot
        // string as remindTime.
        dose.setIsDose(3);

        dose.setRemindTime(remindTime);

        dose.setTakeTime(takeTime);

        KLog.i("@漏服添加:" + dose.toString() + ":----------------@");

        saveDose(dose);
    }

    /**
     * Chooses which slot of the reminder this record fills by comparing the slots matchDoses
     * returns for the record time with the latest stored dose. With no earlier dose, the first
     * slot is used. With two slots, nothing is set if the second slot is the day's last remind
     * time; the second slot is used if the first one is. Otherwise the second slot is used when
     * its type is 1, and the first when it is not. If no slot is set, remindTime stays empty and
     * saveNormalDose declines to save, returning false.
     */
    private synchronized boolean recordDose(CmdRecord cmdRecord,MediRemind remind) {

        String hwId = cmdRecord.getAddress();
        int kitNum = cmdRecord.getRoom();
        Calendar cal = cmdRecord.getCal();

        List<DoseType> doseTypes = BoxCommandPacket.matchDoses(remind.getRepeats(),
                remind.getTakeTime(), cal);

        Dose dose = new Dose(hwId, kitNum,remind.getMediName(),remind.getDosage(), remind.getMediInfo().getCode());

        dose.setTakeTime(TimeUtils.calendarToSeconds(cal));

        long da = remind.getCreateAt();

        // Because findMatchingRemind has already run addMissedDoses, the latest dose found here
        // can be a missed dose just added for an earlier slot.
        Dose lastDoes = AppClient.getInstance().getDoseRecordUploader().getDose(hwId, kitNum, da);

        KLog.i("@------获取最后一条服药记录的服药时间 ------@" + (lastDoes == null ? da : lastDoes.getTakeTime()));

        if (doseTypes != null && !doseTypes.isEmpty()) {

            if (lastDoes == null) {

                dose.setIsDose(doseTypes.get(0).getType());

                dose.setRemindTime(doseTypes.get(0).getHm());

            } else {

                // 上次服药时间点: only a dose of the record's own day can already hold its slot.
                String lastTime = lastDoes.getTakeDate().equals(dose.getTakeDate()) ? lastDoes.getRemindTime() : "";

                // One slot: if the previous dose of that day already has this slot's time, the remind time
                // stays unset, so one slot is not recorded twice.
                if (doseTypes.size() == 1) {

                    if (!lastTime.equals(doseTypes.get(0).getHm())) {

                        dose.setIsDose(doseTypes.get(0).getType());

                        dose.setRemindTime(doseTypes.get(0).getHm());
                    }

                } else if (doseTypes.size() == 2) {

                    // Example with slots A then B and a same-day last dose at A: this check
                    // passes, the next one matches, and the record takes B; with a last dose at B,
                    // nothing is set.
                    if (!doseTypes.get(1).getHm().equals(lastTime)) {

                        if (doseTypes.get(0).getHm().equals(lastTime)) {

                            dose.setIsDose(doseTypes.get(1).getType());

                            dose.setRemindTime(doseTypes.get(1).getHm());

                        } else {

                            if (doseTypes.get(1).getType() == 1) {
                                dose.setIsDose(doseTypes.get(1).getType());

                                dose.setRemindTime(doseTypes.get(1).getHm());

                            } else {

                                dose.setIsDose(doseTypes.get(0).getType());

                                dose.setRemindTime(doseTypes.get(0).getHm());
                            }
                        }
                    }
                }
            }
        }
        // 添加服药记录
        return saveNormalDose(dose);
    }

    /**
     * Returns the last reminder in the list whose compartment matches the record, among reminders
     * with nonzero status created at or before the record time; returns null when none qualify.
     * Every such reminder, whatever its compartment, gets its missed doses filled first.
     */
    private MediRemind findMatchingRemind(List<MediRemind> remindList,CmdRecord record,String hwId) {

        MediRemind remind = null;

        long recordTime = TimeUtils.calendarToSeconds(record.getCal());

        KLog.i("@------从药盒获取服药记录的时间戳------@:" + recordTime);

        KLog.i("@------从药盒获取服药记录药仓编号------@: " + record.getRoom());

        if (remindList != null && !remindList.isEmpty()) {

            for (MediRemind info : remindList) {

                KLog.i("@------药盒获取的提醒列表-----@:" + info.toString());

                if (info.getCreateAt() <= recordTime
                        && info.getStatus() != 0) {

                    addMissedDoses(info,recordTime,hwId);

                    if (info.getKitNum() == record.getRoom()) {
                        remind = info;
                    }

                }
            }
        }
        return remind;
    }

    /**
     * Saves a missed dose for each reminder slot that fell between the last known dose and this
     * record. The starting point lastTime is the reminder's creation time when no dose exists;
     * otherwise it is the last dose's day at its remind time. Slots on the record's own day count
     * only if they lie more than 5400 seconds (90 minutes) before the record, so a slot within 90
     * minutes before the record is not marked missed.
     */
    private void addMissedDoses(MediRemind remind,long recordTime,String hwId){

        String takeTime =remind.getTakeTime();

        String repeats = remind.getRepeats();

        // Both reminder fields are comma-separated lists: slot times for applyTimeOfDay, and
        // weekday numbers.
        List<String> times = Arrays.asList(takeTime.split(","));
        List<String> weekCycle = Arrays.asList(repeats.split(","));

        Dose lastDose = getDose(hwId, remind.getKitNum(), remind.getCreateAt());

        long lastTime;

        if(null !=lastDose){
            KLog.i("@----------上次服药记录 信息-------------@:"+lastDose.toString());
        }
        Calendar calendar = Calendar.getInstance();

        if (lastDose == null) // 没有服药记录
        {
            lastTime = remind.getCreateAt(); // 从提醒开始设置的时间算起

        } else {
            // 日期
            calendar.setTimeInMillis(lastDose.getTakeTime() * 1000L);
            lastTime = TimeUtils.applyTimeOfDay(calendar, lastDose.getRemindTime());
        }

        // The calendar now sits on lastTime's day, and every branch below builds its slot times
        // from it.
        calendar.setTimeInMillis(lastTime * 1000L);

        int diffDays = TimeUtils.daysBetween(lastTime, recordTime);

        KLog.i("@----------本次记录时间与上次服药时间 diffDays--------------@:" + diffDays);

        if (-1 == diffDays) {

            //---异常情况，----------------

        } else if (0 == diffDays) {
            //---同一天的服药记录       --------------
            for (String time : times) {
                long ti = TimeUtils.applyTimeOfDay(calendar, time);
                KLog.i("@---一天之内添加漏服的提醒时间戳----@:" + ti);
                // Example: lastTime at 8:00, slots at 8, 12 and 18, record at 14:00. 12:00 is
                // after lastTime and 12:00 plus 90 minutes is 13:30, before 14:00, so it is added;
                // 8:00 is not after lastTime, and 18:00 is too late.
                if (ti > lastTime && ti + 5400L < recordTime) {

                    addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                            remind.getCode(),ti,time);
                }
            }

        } else if (1 == diffDays) {
            //---前一天情况，后一天情况--------------

            for (String time : times) {
                long ti = TimeUtils.applyTimeOfDay(calendar, time);
                KLog.i("@---前一天添加漏服的提醒时间戳----@:" + ti);

                // Slots on the earlier day only need to follow lastTime, with no 90-minute margin.
                if (ti > lastTime) {
                    addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                            remind.getCode(),ti,time);
                }
            }

            // 本次记录当天的情况---------------------

            calendar.setTimeInMillis(recordTime * 1000L);

            for (String time : times) {
                long ti = TimeUtils.applyTimeOfDay(calendar, time);
                KLog.i("@---后一天添加漏服的提醒时间戳----@:" + ti);

                if (ti + 5400L < recordTime) {
                    addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                            remind.getCode(),ti,time);
                }
            }


        } else
        {
            String date ;

            // ---前一天，中间天数，后一天情况--------------

            for (int i = 0; i <= diffDays; i++)
            {
                // The loop covers diffDays + 1 days: for diffDays 3, that is the last dose's day,
                // two whole days and the record's day.
                date =  TimeUtils.formatDate(calendar.getTimeInMillis() / 1000L);

                KLog.i("@----------服药日期--------------@:" + date);

                // Calendar.DAY_OF_WEEK minus 1 gives 0 for Sunday up to 6 for Saturday, which is
                // matched against the repeats entries; a day not listed is skipped. Only this
                // multi-day branch applies the weekday filter.
                if (-1 == weekCycle.indexOf(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1)))
                {
                    // Each branch ends by moving to the next midnight, so the next pass builds
                    // slot times on the following day.
                    calendar.add(Calendar.DATE, 1); // 天数+1
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                } else if (0 == i)
                {

                    //服药记录第一天记录

                    // ---前一天情况 >lastTime----
                    KLog.i("@----------第一天上次记录时间戳--------------@:" + lastTime);
                    for (String time : times) {

                        long ti = TimeUtils.applyTimeOfDay(calendar, time);

                        if (ti > lastTime) {
                            addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                                    remind.getCode(),ti,time);
                        }
                    }
                    calendar.add(Calendar.DATE, 1); // 天数+1
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else if (i == diffDays) {


                    // ---后一天情况----
                    KLog.i("@----------最后一天最后记录时间戳--------------@:" + recordTime);

                    for (String time : times) {

                        long ti = TimeUtils.applyTimeOfDay(calendar, time);

                        if (ti + 5400L < recordTime) {
                            addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                                    remind.getCode(),ti,time);
                        }
                    }

                    calendar.add(Calendar.DATE, 1); // 天数+1
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                } else {

                    // 服药记录中间天数的记录
                    for (String time : times) {

                        long ti = TimeUtils.applyTimeOfDay(calendar, time);

                        // Middle days add every slot with no time check.
                        addMissedDose(remind.getHwId(),remind.getKitNum(),remind.getMediName(),remind.getDosage(),
                                remind.getCode(),ti,time);
                    }

                    calendar.add(Calendar.DATE, 1); // 天数+1
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
            }
        }
    }

    /**
     * 保存正常的药盒获取回来的服药记录，没有提醒时间则不保存
     */
    public boolean saveNormalDose(Dose remind) {

        if (!TextUtils.isEmpty(remind.getRemindTime())) {
            KLog.i("@保存正常的服药记录:" + remind.toString() + ":----------------@");

            saveDose(remind);

            return true;
        }
        return false;
    }

    /**
     * Posted through service.execute. nextHexAddress ends up holding bytes 4 and 5 of the last
     * record; these are read before the validity check, so invalid records still advance it.
     */
    private class RecordParseTask implements Runnable {

        private Set<byte[]> records = new LinkedHashSet<>();
        private String hwId;
        private ToggleCallback callback;

        public RecordParseTask(Set<byte[]> recordSet, String hwId, ToggleCallback callback) {
            records.addAll(recordSet);
            this.callback = callback;
            this.hwId = hwId;
        }

        @Override
        public void run() {

            String nextHexAddress = null;

            for (byte[] data : records) {

                KLog.i("@------ 服药记录数据-------@:"+ ByteUtils.byte2hex(data));

                nextHexAddress = ByteUtils.byte2hex(BleCommandHandler.subBytes(data, 4, 2));

                // 任一字节为0xFF即为无效数据
                if (data[0] == -1 || data[1] == -1 || data[2] == -1 || data[3] == -1) {

                    KLog.i("@------ 记录数据异常-------@");

                } else {

                    // 保存在数据库列表中

                    CmdRecord record = new CmdRecord(hwId);

                    // Byte layout, traced for bytes 0x35 0x0A 0x6E 0x1E: year 2016 + 3 = 2019,
                    // month 5, day 10, compartment = top three bits of byte 2 = 3, hour = low five
                    // bits = 14, minute 30; seconds are fixed at 59.
                    record.setRoom((data[2] & 0xFF) >> 5);

                    StringBuilder sb = new StringBuilder();

                    int year = 2016 + ((data[0] & 0xF0) >> 4);
                    int month = data[0] & 0x0f;
                    int day = ByteUtils.b2int(data[1]);
                    int hour = data[2] & 0x1f;
                    int min = ByteUtils.b2int(data[3]);

                    sb.append(year).append("-").append(month).append("-").append(day)
                            .append("-").append(hour).append("-").append(min)
                            .append("-").append("59");

                    // TimeUtils.parseCalendar receives a string such as 2019-5-10-14-30-59.
                    Calendar cal = TimeUtils.parseCalendar(sb.toString());

                    record.setCal(cal);

                    // Reminders and, inside the helpers, the latest doses are read fresh for every
                    // record, so doses saved for one record shape the missed-dose filling of the
                    // next.
                    List<MediRemind> remindList = service.getRemindUploader().getRemindsByKit(hwId);

                    MediRemind remind = findMatchingRemind(remindList,record,hwId);

                    if (remind!=null && remind.getCreateAt() <= TimeUtils.calendarToSeconds(cal))
                    {
                        // 和对应药仓的提醒最新设置时间做比较 记录时间需要不小于提醒的创建时间
                        recordDose(record,remind);

                    } else {

                        KLog.i("@------对应 药仓 的提醒 不存在------@");

                        KLog.i("@------提醒最新设置 时间 大于 服药记录时间 记录不保存------@");
                    }
                }
            }

            // onStateChanged(true) is called either way; the only difference is whether the next
            // read position is stored in PrefsStore under the box id.
            if (!TextUtils.isEmpty(nextHexAddress)) {

                KLog.i("@------保存的服药记录标志位------@"+ nextHexAddress);

                // 保存读取服药记录下一个序号

                PrefsStore.putString(hwId, nextHexAddress);

                callback.onStateChanged(true);

            } else {

                callback.onStateChanged(true);
            }
        }
    }

    // ----- the names the callers use (AppClient getRecordManager/getRecordService/getDoseDao) -----

    public void sync(OperationCallback callback) {
        // The methods below only forward to the ones above.
        download(callback);
    }

    public void uploadRecords(Set<byte[]> recordSet, String hwId, ToggleCallback callback) {
        submitRecords(recordSet, hwId, callback);
    }

    /**
     * Called once a box's records are parsed and stored: sends the stored doses on.
     */
    public void clearRecords() {
        syncIfNeeded();
    }

    public List<Dose> queryDoses(String date, String hwId, int kitNum, long createAt) {
        return getDosesInRange(date, hwId, kitNum, createAt);
    }
}
