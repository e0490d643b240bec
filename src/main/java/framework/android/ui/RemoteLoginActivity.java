/*
 * Blocking screen with a single button that logs the user out through CWHelper, opens the main
 * screen with type 4 via Navigator and closes. The back key cannot dismiss it. A static helper
 * also reports whether the foreground task belongs to another package.
 */
package framework.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.pelsalio.chealth.R;

import framework.aid.CWHelper;
import framework.aid.Navigator;

import java.util.List;

public class RemoteLoginActivity extends Activity {

    /**
     * Asks ActivityManager for only the topmost running task and compares its top activity's
     * package with this app's; an empty task list gives false.
     */
    public static boolean isAnotherAppOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                .getRunningTasks(1);
        if (!runningTaskInfos.isEmpty() && !runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_login);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CWHelper.getInstance().logout();
                Navigator.openMainWithType(RemoteLoginActivity.this, 4);
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without calling super, so it does not close the screen.
        return keyCode != KeyEvent.KEYCODE_BACK && super.onKeyDown(keyCode, event);
    }
}
