/*
 * Edits the medicine reminder for one slot of a medicine box and sends it to the box. The box slot
 * number and device id come from the fragment arguments, along with an optional reminder as JSON.
 * setRemind either adopts that reminder or builds a default one, and keeps a snapshot for change
 * detection. Table rows open wheel dialogs, whose picks return through onResult, and other pages,
 * whose results return through onResultReceived; each updates `remind`. Saving or deleting posts a
 * BoxEvent, and only a Reminded event with a true payload stores the reminder locally and closes
 * the page.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Medi;
import com.pelsalio.chealth.bean.MediRemind;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.helper.WeekHelper;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.dialog.WheelBottomDlg;
import com.pelsalio.chealth.ui.dialog.WheelBottomPairDlg;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.pelsalio.chealth.widget.tableview.UITvGridView;
import com.framework.util.JsonUtils;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.tableview.ItemCallback;
import com.framework.widget.tableview.UIItemComm;
import com.framework.widget.tableview.UITableView;
import com.socks.library.KLog;

import framework.aid.HealthDataHelper;
import framework.android.client.AppClient;
import framework.base.ABaseDlgFrag;
import framework.base.BaseTitleFrag;

import java.util.ArrayList;
import java.util.Collections;

public class BoxMediTakeSetFrag extends BaseTitleFrag implements View.OnClickListener, ABaseDlgFrag.ResultListener {

    /**
     * Argument key for the reminder JSON; it is also the key under which the current repeat string
     * is passed to the cycle page.
     */
    public static final String DATA_KEY = "CODE_DATA";

    /**
     * Argument key for the box slot number; it falls back to 1 when the argument is absent.
     */
    public static final String BOX_KEY = "CODE_BOX";

    public static final String ID_KEY = "CODE_ID";

    @ViewInject(id = R.id.tb_medi)
    private UITableView takeTable;

    /**
     * These rows are built in setupTable rather than injected, and their order there fixes the
     * click positions in clickListener.
     */
    private UIItemComm dosageItem, cycleItem, orderItem;

    private UITvGridView timeGrid;

    @ViewInject(id = R.id.item_name)
    private UIItemComm nameItem;

    @ViewInject(id = R.id.ui_medi_data)
    private UIItemComm mediDataItem;

    @ViewInject(id = R.id.et_remark)
    private AppCompatEditText remarkEdit;

    @ViewInject(id = R.id.btn_delete)
    private AppCompatButton deleteBtn;

    /**
     * Must differ from every take-time slot index, because slot pickers use their index as the
     * request code and onResult tests this code first.
     */
    private static final int REQ_DOSAGE = 26;

    private static final int REQ_TIMES = 27;

    private MediRemind remind;

    /**
     * Index of the take-time slot whose picker was opened last; -1 means none yet, and onResult
     * ignores that value.
     */
    int pendingTimeReq = -1;

    /**
     * Copy of the reminder's editable fields taken when the page first loads; onRightClick
     * compares `remind` with it to detect whether anything changed.
     */
    private MediRemind originalRemind;

    /**
     * Handed to the take-time grid when it is built in setupTable.
     */
    ItemCallback gridCallback = MediTakeSetTableListener.create(this);

    private UITableView.ItemClickListener clickListener = new UITableView.ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Positions follow the order in setupTable: 0 dosage, 1 count, 2 the time grid (not
            // handled here), 3 cycle.
            switch (position) {
                case 0:
                    // the wheel works in tenths of a dose
                    int dosageTenths = (int) (remind.getDosage() * 10);
                    KLog.i("设置提醒服药数量：" + dosageTenths);
                    WheelBottomDlg.create(getHostActivity(), getChildFragmentManager())
                            .setTitle("请选择服药数量")
                            .setCallback(BoxMediTakeSetFrag.this)
                            .setItems(HealthDataHelper.getHalfStepItems())
                            .setSelected(dosageTenths)
                            .setRequestCode(REQ_DOSAGE).show();
                    break;
                case 1:
                    // Preselects the current count of daily takes; the pick returns to onResult
                    // under REQ_TIMES.
                    WheelBottomDlg.create(getHostActivity(), getChildFragmentManager()).setTitle("请选择服药次数").setItems(HealthDataHelper.getLevelItems()).setSelected(remind.getTime()).setCallback(BoxMediTakeSetFrag.this).setRequestCode(REQ_TIMES).show();
                    break;
                // The cycle page returns under request code 1 with the repeat string in "intro",
                // and onResultReceived handles it.
                case 3:
                    if (remind != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString(DATA_KEY, remind.getRepeats());
                        FragContainerAty.startPageFromFragmentWithArgs(BoxMediTakeSetFrag.this, FragRoute.BOX_MEDI_CYCLE, 1, bundle);
                    } else {
                        FragContainerAty.startPageFromFragment(BoxMediTakeSetFrag.this, FragRoute.BOX_MEDI_CYCLE, 1);
                    }
                    break;
            }
        }
    };

    private String hwId;

    private int kitNum;

    /**
     * Opens the time picker for the take-time slot at {@code index}; the result comes back with that index as request code.
     */
    void onItemSelected(int index, String hour, String minute) {
        // Stored so that onResult can recognise this picker's result, since it is sent back with
        // the slot index as its request code.
        pendingTimeReq = index;
        WheelBottomPairDlg.create(getHostActivity(), getChildFragmentManager())
                .setTitle("请选择服药时间")
                .setType(1)
                .setSelected(StringUtils2.toInt(hour), StringUtils2.toInt(minute))
                .setCallback(this)
                .setRequestCode(pendingTimeReq).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required here; the box slot defaults to 1 and the device id may be null.
        kitNum = getArguments().getInt(BOX_KEY, 1);
        hwId = getArguments().getString(ID_KEY);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_box_medi_take_set;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        AppUtils.showKeyboard(remarkEdit);
        setupTable();
        // false marks the first load, so setRemind takes the change-detection snapshot; a missing
        // argument parses an empty string, and setRemind uses defaults when the parse yields null.
        setRemind(JsonUtils.fromJson(getArguments().getString(DATA_KEY, ""), MediRemind.class), false);
        mediDataItem.setOnClickListener(this);
        nameItem.setOnClickListener(this);
        deleteBtn.setOnClickListener(MediTakeSetClickListener.create(this));
    }

    /**
     * Add order fixes the click positions used by clickListener, and render runs only after every
     * item is added.
     */
    private void setupTable() {
        takeTable.setClickListener(clickListener);
        dosageItem = new UIItemComm(getHostActivity(), AppUtils.getString(R.string.medi_num));
        orderItem = new UIItemComm(getHostActivity(), AppUtils.getString(R.string.medi_order));
        cycleItem = new UIItemComm(getHostActivity(), AppUtils.getString(R.string.medi_cycle));
        takeTable.addItem(new com.framework.widget.tableview.ViewItem(dosageItem));
        takeTable.addItem(new com.framework.widget.tableview.ViewItem(orderItem));
        timeGrid = new UITvGridView(getHostActivity(), AppUtils.getString(R.string.medi_take_time), gridCallback);
        com.framework.widget.tableview.ViewItem timeItem = new com.framework.widget.tableview.ViewItem(timeGrid);
        takeTable.addItem(timeItem);
        takeTable.addItem(new com.framework.widget.tableview.ViewItem(cycleItem));
        takeTable.render();
    }

    /**
     * Does nothing while `remind` is null. The medicine-info row is only ever shown here, never
     * hidden. Take times split on commas, so "07:00,15:00,22:00" becomes three grid entries. The
     * delete button is hidden for a status-0 reminder.
     */
    private void fillFields() {
        if (remind != null) {
            nameItem.setSub(remind.getMediName());
            orderItem.setSub(String.valueOf(remind.getTime()));
            cycleItem.setSub(WeekHelper.formatWeekdays(remind.getRepeats()));
            remarkEdit.setText(remind.getRemark());
            dosageItem.setSub(String.valueOf(remind.getDosage()));
            if (remind.getMediInfo() != null) {
                mediDataItem.setVisibility(View.VISIBLE);
                mediDataItem.setSub(remind.getMediInfo().getName());
            }
            String takeTime = remind.getTakeTime();
            if (!StringUtils2.isEmpty(takeTime)) {
                String[] ss = takeTime.split(",");
                ArrayList list = new ArrayList<>();
                Collections.addAll(list, ss);
                timeGrid.setList(list);
            }
            deleteBtn.setVisibility(remind.getStatus() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * last is true only when a full reminder comes back from the name page. Status 0 on a first
     * load counts as no reminder, so the defaults apply: dosage 1, three takes at 07:00, 15:00 and
     * 22:00, and seven day indices. The snapshot is taken only on a first load, so a reminder
     * adopted later still counts as a change.
     */
    private void setRemind(MediRemind remind, boolean last) {
        if (null == remind || (remind.getStatus() == 0 && !last)) {
            this.remind = new MediRemind(hwId);
            this.remind.setKitNum(kitNum);
            this.remind.setDosage(1);
            this.remind.setTime(3);
            this.remind.setStatus(0);
            this.remind.setTakeTime("07:00,15:00,22:00");
            this.remind.setRepeats("0,1,2,3,4,5,6");
            this.remind.setMediName("");
        } else {
            this.remind = remind;
            // Binds an adopted reminder to this page's device and slot, whatever values it arrived
            // with.
            this.remind.setHwId(hwId);
            this.remind.setKitNum(kitNum);
        }
        if (!last) {
            originalRemind = new MediRemind(hwId);
            originalRemind.setKitNum(kitNum);
            originalRemind.setDosage(this.remind.getDosage());
            originalRemind.setTime(this.remind.getTime());
            originalRemind.setTakeTime(this.remind.getTakeTime());
            originalRemind.setRepeats(this.remind.getRepeats());
            originalRemind.setMediName(this.remind.getMediName());
            originalRemind.setRemark(this.remind.getRemark());
        }
        fillFields();
    }

    @Override
    protected void onRightClick() {
        // Saving requires the box to be matched; otherwise a disconnect toast is shown and nothing
        // is sent.
        if (!BleActionManager.getInstance().isMatched(1, hwId)) {
            AppUtils.showToast(R.string.box_disconnect);
            return;
        }
        // Checks run in order (name, dosage, cycle, count); the first failure shows a toast and
        // stops the save.
        if (StringUtils2.isEmpty(remind.getMediName())) {
            AppUtils.showToastText("药物名称不能为空");
            return;
        }
        if (0 == remind.getDosage()) {
            AppUtils.showToastText("服药数量不能为空");
            return;
        }
        if (StringUtils2.isEmpty(remind.getRepeats())) {
            AppUtils.showToastText("服药周期不能为空");
            return;
        }
        if (0 == remind.getTime()) {
            AppUtils.showToastText("服药次数不能为空");
            return;
        }
        // Runs after the field checks and before any other state is changed, so an unchanged form
        // (remark included) sends nothing to the box.
        remind.setRemark(remarkEdit.getText().toString().trim());
        if (remind.equals(originalRemind)) {
            AppUtils.showToastText("您还未设置新的提醒");
            return;
        }
        showLoading("提醒设置中...");
        // Status 1 marks the reminder active, and the creation time is stored in seconds. Take
        // times are reread from the grid before posting. The box's reply arrives as a Reminded
        // event in onEventMainThread.
        remind.setStatus(1);
        remind.setCreateAt(TimeUtils.millisToSeconds(System.currentTimeMillis()));
        remind.setTakeTime(timeGrid.getListStr());
        BoxEvent.postSetReminding(remind);
    }

    /**
     * Deleting sends the same reminder with status 0 through the same post, so a successful reply
     * also goes through the Reminded branch, which saves it locally and closes the page.
     */
    public void onDeleteClick(View view) {
        DialogHelper.showConfirmDialog(R.string.box_remind_delete, R.string.ok, R.string.cancel, true, new DialogHelper.ButtonListener() {
            @Override
            public void onPositive() {
                if (!BleActionManager.getInstance().isMatched(1, hwId)) {
                    AppUtils.showToast(R.string.box_disconnect);
                    return;
                }

                showLoading("删除提醒设置中...");
                remind.setStatus(0);
                remind.setCreateAt(TimeUtils.millisToSeconds(System.currentTimeMillis()));
                BoxEvent.postSetReminding(remind);
            }

            @Override
            public void onNegative() {
            }

            @Override
            public Activity getActivity() {
                return getHostActivity();
            }
        });

    }

    @Override
    protected void onResultReceived(int requestCode, Intent result) {
        // Request code 1 is the cycle page, whose "intro" extra is the new repeat string; a null
        // result (e.g. back pressed) changes nothing.
        if (requestCode == 1) {
            if (result != null) {
                String intro = result.getStringExtra("intro");
                cycleItem.setSub(WeekHelper.formatWeekdays(intro));
                remind.setRepeats(intro);
            }
        } else if (requestCode == 11) {
            if (null != result) {
                if (result.getBooleanExtra("IS_REMIND", false)) {
                    MediRemind mediRemind = JsonUtils.fromJson(result.getStringExtra("REMIND"), MediRemind.class);
                    if (mediRemind != null) {
                        setRemind(mediRemind, true);
                    }
                } else {
                    Medi medi = JsonUtils.fromJson(result.getStringExtra("MEDI_NAME"), Medi.class);
                    if (null != medi) {
                        KLog.i("@--------添加药物名称------------@:" + medi.getName());
                        remind.setMediInfo(medi);
                        remind.setMediName(medi.getName());
                        nameItem.setSub(medi.getName());
                        mediDataItem.setVisibility(View.VISIBLE);
                        mediDataItem.setSub(medi.getName());
                    }
                }
            }
        }
    }

    @Override
    public void onResult(Object result, int requestCode) {
        if (requestCode == REQ_DOSAGE) {
            // The wheel works in tenths: a result of "15" gives 1.5. An unparsable result gives 0,
            // which onRightClick rejects.
            float dosage = StringUtils2.toFloat(result.toString(), 0) / 10;
            dosageItem.setSub(dosage + "");
            remind.setDosage(dosage);
        } else if (requestCode == REQ_TIMES) {
            orderItem.setSub(result.toString());
            // Changing the count rebuilds the time slots and drops times picked earlier. The
            // reminder's take times are refreshed from the rebuilt grid.
            timeGrid.setList(HealthDataHelper.getTakeTimeSlots(StringUtils2.toInt(result)));
            remind.setTakeTime(timeGrid.getListStr());
            remind.setTime(StringUtils2.toInt(result));
        } else if (requestCode == pendingTimeReq && pendingTimeReq != -1) {
            // When the grid refuses the time, the grid and the reminder's take times stay
            // unchanged.
            boolean inserted = timeGrid.insertIfInRange(pendingTimeReq, result.toString());
            if (!inserted) {
                AppUtils.showToastText("设定提醒时间间隔至少2个小时");
            } else {
                remind.setTakeTime(timeGrid.getListStr());
            }
        }
    }

    /**
     * Only Reminded events are handled; other box event types fall through the switch.
     */
    public void onEventMainThread(BoxEvent event) {
        switch (event.getType()) {
            case Reminded:
                dismissLoading();
                // A true payload means the box accepted the reminder. The reminder is saved
                // locally before the page closes and before the update event is posted.
                if (Boolean.TRUE.equals(event.getPayload())) {
                    AppUtils.showToastText("服药提醒设置成功");
                    KLog.i("@-------服药提醒设置 mediData ---------@:" + remind.toString());
                    // This runs for deletions as well, so a reminder with status 0 is stored too.
                    AppClient.getInstance().getRemindDao().save(remind);
                    onLeftClick();
                    ServiceEvent.post(ServiceEvent.EventType.BLE_BOX_MEDI_REMIND_UPDTAE);
                } else {
                    AppUtils.showToastText("设置服药提醒失败");
                }
                break;
        }
    }

    @Override
    protected void onEvent(ServiceEvent event) {
        // A scanned medicine updates the reminder and the name rows the same way as a medicine
        // picked on the name page.
        if (event.getType() == ServiceEvent.EventType.MEDI_SCAN_SET) {
            Medi medi = (Medi) event.getData();
            if (null != medi) {
                KLog.i("@--------添加药物名称------------@:" + medi.getName());
                KLog.i("@--------添加药物code------------@:" + medi.getCode());
                KLog.i("@--------添加药物Company(------------@:" + medi.getCompany());
                KLog.i("@--------添加药物getUrl------------@:" + medi.getUrl());
                KLog.i("@--------添加药物gettName------------@:" + medi.gettName());
                remind.setMediInfo(medi);
                remind.setMediName(medi.getName());
                nameItem.setSub(medi.getName());
                mediDataItem.setVisibility(View.VISIBLE);
                mediDataItem.setSub(medi.getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The name page returns under request code 11; the info page opens only when the reminder
        // carries medicine info, and it receives that medicine's name and URL.
        switch (v.getId()) {
            case R.id.item_name:
                FragContainerAty.startPageFromFragment(this, FragRoute.BOX_MEDI_NAME, 11);
                break;
            case R.id.ui_medi_data:
                if (remind.getMediInfo() != null) {
                    Bundle args = new Bundle();
                    args.putString("CODE_TITLE", remind.getMediInfo().getName());
                    args.putString("CODE_URL", remind.getMediInfo().getUrl());
                    FragContainerAty.startPageWithArgs(getHostActivity(), FragRoute.APP_URL_SHOW, args);
                }
                break;
        }
    }
}
