/*
 * Base activity that binds views with ButterKnife and is tracked in ActivityStackManager from
 * onCreate to onDestroy. It can show an action bar whose left button finishes the screen.
 * Subclasses give the layout id, say whether an action bar is present, and supply initData, which
 * runs last in onCreate.
 */
package framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.framework.widget.ActionBar;

import framework.aid.ActivityStackManager;
import framework.aid.AppContext;

public abstract class BaseActivity extends AppCompatActivity {

    protected Bundle intentExtras;

    protected ActionBar actionBar = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // initActionBar looks up R.id.actionBar, so a subclass returning true needs that view in
        // its layout.
        if (hasActionBar()) {
            initActionBar();
        }
        ButterKnife.bind(this);
        // Null when the launching intent carries no extras.
        intentExtras = getIntent().getExtras();
        initData(savedInstanceState);
    }

    private void initActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.cancelToast();
        ActivityStackManager.getInstance().removeActivity(this);
        // Requests tagged with this class's simple name are cancelled, after super.onDestroy has
        // run.
        AppContext.getInstance().cancelPendingRequests(getClass().getSimpleName());

    }

    protected void onEmptyLayoutClick(View view) {
    }

    protected abstract boolean hasActionBar();

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);
}
