/*
 * Base activity that registers on the default EventBus and in ActivityStackManager on create. On
 * destroy it undoes both and cancels pending requests tagged with its simple class name.
 * Subclasses supply a layout id and initData. A shared LoadingDlg backs the LoadingController
 * methods, which ABaseFrag also reaches through its host.
 */
package framework.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.callback.LoadingController;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.dialog.LoadingDlg;
import com.pelsalio.chealth.ui.service.ServiceEvent;
import com.framework.util.inject.ViewInjector;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import framework.aid.ActivityStackManager;
import framework.aid.AppContext;

public abstract class ABaseAty extends AppCompatActivity implements LoadingController {

    private LoadingDlg loadingDialog;

    private boolean created;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ActivityStackManager.getInstance().addActivity(this);
        KLog.i(getClass().getSimpleName());
        // A layout id of 0 or less skips setContentView, leaving the subclass to set its own
        // content.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        created = true;
        // Runs after setContentView so injected fields find their views, and before initData so
        // subclasses can use them.
        ViewInjector.inject(this);
        initData(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        AppUtils.cancelToast();
        hideLoading();
        EventBus.getDefault().unregister(this);

        ActivityStackManager.getInstance().removeActivity(this);
        // Only requests tagged with this activity's simple class name are cancelled here.
        AppContext.getInstance().cancelPendingRequests(getClass().getSimpleName());

        super.onDestroy();
    }


    protected void switchFragment(int id, ABaseFrag fragment) {
        // The fragment's class name is used as its tag, so findFragmentByTag can locate it later.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(id, fragment,
                        fragment.getClass().getName())
                .commit();
    }

    @Override
    public LoadingDlg getLoadingDialog() {
        return showLoading(AppUtils.getString(R.string.loading));
    }

    @Override
    public LoadingDlg showLoading(CharSequence tips) {
        // Until onCreate has set created, both showLoading and hideLoading do nothing, and
        // showLoading returns null.
        if (created) {
            if (this.loadingDialog == null) {
                try {
                    // The dialog is built once and reused until hideLoading; if construction
                    // throws, null is returned and nothing is shown.
                    this.loadingDialog = new LoadingDlg(this);
                } catch (Exception e) {
                }

            }
            if (this.loadingDialog != null) {
                this.loadingDialog.setMessage(tips);
                this.loadingDialog.show();
            }
            return this.loadingDialog;
        }
        return null;
    }

    @Override
    public void hideLoading() {
        if (created) {
            if (loadingDialog != null) {
                try {
                    loadingDialog.dismiss();
                    // Clearing the reference makes the next showLoading build a new dialog.
                    loadingDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void onEventMainThread(ServiceEvent e) {
        onEvent(e);
    }

    protected void onEvent(ServiceEvent e){

    }

    protected void onEmptyLayoutClick(View view) {
    }
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

}
