/*
 * Shows a confirmation screen with two buttons and an optional title taken from the launching
 * intent. OK posts a binding event through BoxEvent and closes; Cancel asks BleActionManager to
 * reset and closes. While started, it listens on the default EventBus and closes itself when a
 * code-1 CloudBleEvent reports the Disconnected state. The back key is swallowed, so only a button
 * or that event ends the screen.
 */
package framework.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.bluetooth.chealth.oldBlue.ConnectionState;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.ble.BleActionManager;
import com.pelsalio.chealth.ble.CloudBleEvent;
import com.pelsalio.chealth.ble.medicine.BoxEvent;
import com.framework.util.inject.ViewInject;
import com.framework.util.inject.ViewInjector;

import de.greenrobot.event.EventBus;

public class DlgAty extends Activity {

    public static final String TITLE_KEY = "EXTRA_TITLE";


    @ViewInject(id = R.id.tv_tips_title)     private AppCompatTextView tvTitle;
    @ViewInject(id = R.id.tv_ok)     private AppCompatTextView tvOk;
    @ViewInject(id = R.id.tv_cancel) private AppCompatTextView tvCancel;

    private String title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlg);
        // Runs after setContentView so the annotated text views can be found in the inflated
        // layout.
        ViewInjector.inject(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString(TITLE_KEY);
        }
        // A missing bundle, a missing key or an empty string leaves the layout's own title text in
        // place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOKListener(v);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelListener(v);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listens for the box's Disconnected event while shown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    public void onOKListener(View view) {
        BoxEvent.postBinding();
        finish();
    }

    public void onCancelListener(View view) {
        BleActionManager.getInstance().notifyReset();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the expression is false before super is reached, so the default back
        // handling never starts; other keys go to super as usual.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }


    /**
     * EventBus calls this on the main thread for each posted CloudBleEvent; codes other than 1 and
     * states other than Disconnected are ignored.
     */
    public void onEventMainThread(CloudBleEvent cloudBleEvent) {
        switch (cloudBleEvent.getCode()) {
            case 1:
                    if (cloudBleEvent.getState() == ConnectionState.Disconnected) {
                        finish();
                    }
                break;
        }
    }
}
