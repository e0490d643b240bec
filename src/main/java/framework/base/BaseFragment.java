/*
 * Base fragment that keeps one inflated root view. Each time a view is created it rebinds
 * ButterKnife and registers with EventBusHelper, and onDestroyView undoes both and cancels
 * requests tagged with its simple class name. initData runs once the host activity is created.
 */
package framework.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelsalio.chealth.callback.CancelCallback;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.EventBusHelper;

import framework.aid.AppContext;

public abstract class BaseFragment extends Fragment implements CancelCallback {

    protected View rootView;
    protected Bundle arguments;
    private Unbinder unbinder;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once; null when the fragment was created without arguments.
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated only on first creation; later view creations reuse the same root, and the
            // new binding is made against it.
            rootView = getLayoutInflater(savedInstanceState).inflate(getLayoutId(), null);
        }
        unbinder = ButterKnife.bind(this, rootView);
        // Registered per view creation and balanced by unregister in onDestroyView.
        EventBusHelper.register(this);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onCancel() {

    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppUtils.cancelToast();
        EventBusHelper.unregister(this);
        AppContext.getInstance().cancelPendingRequests(getClass().getSimpleName());
        // Releases the unbinder from the latest onCreateView, matching one bind per view creation.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Default no-op handler for EventBusHelper events delivered on the main thread; subclasses
     * override it to react.
     */
    public void onEventMainThread(EventBusHelper.Event e) {

    }
}
