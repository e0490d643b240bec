/*
 * Settings screen for one medicine box whose code id comes from the fragment arguments: a two-row
 * table (box name, find box) and an unbind button. Find and unbind requests go to the
 * BleActionManager singleton with device type 1 and codeId, and a false return shows the
 * box_disconnect toast. The unbind outcome arrives later as a BoxEvent, which closes the loading
 * dialog that onUnbindClick opened and, on success, saves the device record and leaves the screen.
 */
package com.pelsalio.chealth.ui.fragment.kit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.bean.Device;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.BleDeviceType;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.util.StringUtils2;
import com.framework.util.inject.ViewInject;
import com.framework.widget.tableview.UIItemComm;
import com.framework.widget.tableview.UITableView;
import com.framework.widget.tableview.ViewItem;

import framework.android.client.AppClient;
import framework.base.BaseTitleFrag;

public class BoxMediInfoSetFrag extends BaseTitleFrag {
    /**
     * Argument key for the box code id; every find and unbind request sends that id with device
     * type 1.
     */
    public static final String ARG_CODE_ID = "CODE_ID";

    @ViewInject(id = R.id.tb_box_set)
    private UITableView tableView;
    @ViewInject(id = R.id.btn_unbind)
    private AppCompatButton unbindButton;

    private UIItemComm boxNameItem;
    private UIItemComm findBoxItem;

    String codeId;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_box_medi_info_set;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onActivityCreated, so codeId is set before any listener exists; without the
        // argument it stays null and is passed on as null.
        codeId = getArguments().getString(ARG_CODE_ID);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initTable builds the table rows and the row click handling.
        initTable();
        unbindButton.setOnClickListener(MediInfoSetClickListener.create(this));
    }

    /**
     * Only index 1 acts, and short-circuit evaluation means performAction runs only for that row;
     * a false return shows the disconnect toast.
     */
    static void onInfoItemClick(BoxMediInfoSetFrag frag, int index) {
        // 第二项为寻找药盒
        if (index != 0 && index == 1
                && !BleActionManager.getInstance()
                .performAction(1, frag.codeId, BleActionManager.ActionType.KIT_FIND)) {
            AppUtils.showToast(R.string.box_disconnect);
        }
    }

    private void initTable() {
        tableView.setClickListener(MediInfoSetItemClickListener.create(this));
        boxNameItem = new UIItemComm(getHostActivity(), AppUtils.getString(R.string.box_info_name));
        findBoxItem = new UIItemComm(getHostActivity(), "寻找智能药盒");

        // Row order matters: the name row is added first and the find row second, which gives the
        // index 1 that onInfoItemClick tests for.
        tableView.addItem(new ViewItem(boxNameItem));
        tableView.addItem(new ViewItem(findBoxItem));
        tableView.render();
    }

    @Override
    protected void onRightClick() {

    }

    /**
     * The loading dialog opens only when performAction returns true, and the Unbind BoxEvent
     * handler closes it.
     */
    public void onUnbindClick(View view) {
        boolean sent = BleActionManager.getInstance()
                .performAction(1, codeId, BleActionManager.ActionType.KIT_UNBIND);
        if (sent) {
            showLoading("解绑中...");
        } else {
            AppUtils.showToast(R.string.box_disconnect);
        }
    }


    @Override
    protected void onResultReceived(int requestCode, Intent intent) {
        // Request code 6 carries an edited name under EDIT_VALUE; an empty value leaves the row's
        // subtitle unchanged.
        if (requestCode == 6) {
            String stringExtra = intent.getStringExtra("EDIT_VALUE");
            if (!StringUtils2.isEmpty(stringExtra)) {
                boxNameItem.setSub(stringExtra);
                AppUtils.showToastText("修改药盒名称成功");
            }
        }
    }

    ///////////////////// event receiver //////////////////////////

    public void onEventMainThread(BoxEvent event) {
        // Only Unbind events are handled, and dismissLoading runs before the payload check, so the
        // dialog closes on both success and failure.
        switch (event.getType()) {
            case Unbind:
                dismissLoading();
                // A true payload means the unbind succeeded; false (no answer) is a failure.
                if (Boolean.TRUE.equals(event.getPayload())) {
                    AppUtils.showToastText("解绑成功");
                    // Saves a Device for codeId with type index 1 and the matching BleDeviceType
                    // name, then leaves through onLeftClick.
                    AppClient.getInstance().getDeviceDao()
                            .saveDevice(new Device(1, codeId,
                                    BleDeviceType.getNameByIndex(1), 2));
                    onLeftClick();
                } else {
                    AppUtils.showToastText("解绑失败");
                }

                break;
            default:
                break;
        }
    }
}
