/*
 * Base fragment with an injected ActionBar. initData sets the title from an int resource passed
 * under TAG_TITLE_KEY and routes the bar's left and right taps to onLeftClick and onRightClick,
 * which subclasses can override. Bluetooth helpers check and request the adapter through the host
 * activity.
 */
package framework.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.framework.util.inject.ViewInject;
import com.framework.widget.ActionBar;

/**
 * 基本的带有标题栏的fragment
 */
public abstract class BaseTitleFrag extends ABaseFrag {

    public static final String TAG_TITLE_KEY = "TAG_TITLE";
    @ViewInject(idStr = "actionBar")
    protected ActionBar actionBar;
    private static final int REQUEST_ENABLE_BT = 2;

    @Override
    protected void initData(Bundle savedInstanceState) {
        initActionBar(savedInstanceState);
    }

    /**
     * A missing arguments Bundle or a title of -1 keeps the bar's current title. Listeners are
     * installed only when actionBar.hasLeftListener or hasRightListener returns true.
     */
    protected void initActionBar(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            int title = bundle.getInt(TAG_TITLE_KEY, -1);
            if (title != -1) {
                actionBar.setTitle(title);
            }
        }
        setupLeftListener();
        setupRightListener();
    }

    private void setupLeftListener() {
        if (actionBar.hasLeftListener()) {
            actionBar.setLeftListener(TitleFragLeftListener.create(this));
        }
    }

    private void setupRightListener() {
        if (actionBar.hasRightListener()) {
            actionBar.setRightListener(TitleFragRightListener.create(this));
        }
    }

    /**
     * The default back action calls finishActivity; BaseWebViewFrag overrides it to step back
     * through page history first.
     */
    public void onLeftClick() {
        finishActivity();
    }

    protected void onRightClick() {

    }
    /**
     * 检查蓝牙是否可用
     */
    protected boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager = (BluetoothManager) getHostActivity()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 请求开启蓝牙
     */
    protected void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }
}
