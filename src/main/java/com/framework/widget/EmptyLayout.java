/*
 * A placeholder panel for a content area. It shows a spinner, an error or empty-data image, a
 * message and an optional action button. errorState records which mode was last applied. The
 * setVisibility override resets errorState to STATE_HIDDEN whenever the panel becomes GONE, so
 * hide() and every other path to GONE keep the state in step. Button taps are passed to the
 * listener only while refreshEnabled is true, and each state sets that flag.
 */
package com.framework.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.framework.R;
import com.framework.util.AppInfoUtils;
import com.framework.util.StringUtils2;

/**
 * 空白页面
 *
 */
public class EmptyLayout extends LinearLayout {

    /**
     * Kept for inflating the layout and for the network check in the STATE_NETWORK_ERROR case.
     */
    private final Context context;
    /**
     * Holds one of the STATE_* codes once a state has been applied. It is 0 before that, which
     * matches none of them, so isLoading and isNetworkError both return false.
     */
    private int errorState;
    private AppCompatTextView messageView;
    private ProgressBar progressBar;
    private AppCompatButton refreshButton;
    public AppCompatImageView errorImage;
    /**
     * Set per state by applyErrorType and showErrorWithAction. While it is false, taps on the
     * button are dropped even if the button is visible.
     */
    private boolean refreshEnabled = true;
    private OnClickListener onLayoutClickListener;

    /**
     * Codes for errorState and applyErrorType. A code with no case in the switch only makes the
     * panel visible and leaves errorState and the child views as they were.
     */
    public static final int STATE_HIDDEN = 1;
    public static final int STATE_LOADING = 2;
    public static final int STATE_NETWORK_ERROR = 3;
    public static final int STATE_NO_DATA = 4;
    public static final int STATE_LOAD_ERROR = 5;
    public static final int STATE_OTHER = 6;


    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the XML layout_ attributes on the root are not applied.
        // addView below gives the root this LinearLayout's default params.
        View view = View.inflate(context, R.layout.comm_lay_error, null);
        errorImage = view.findViewById(R.id.iv_error_empty);
        messageView = view.findViewById(R.id.tv_error_layout);
        progressBar = view.findViewById(R.id.animProgress);
        refreshButton = view.findViewById(R.id.btn_error_refresh);
        // Both the flag and the listener are read at tap time, so setOnLayoutClickListener can be
        // called after construction.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (refreshEnabled && onLayoutClickListener != null) {
                    onLayoutClickListener.onClick(v);
                }
            }
        });
        addView(view);
    }

    public void hide() {
        errorState = STATE_HIDDEN;
        setVisibility(View.GONE);
    }

    public int getErrorState() {
        return errorState;
    }

    public boolean isNetworkError() {
        return errorState == STATE_NETWORK_ERROR;
    }

    public boolean isLoading() {
        return errorState == STATE_LOADING;
    }

    /**
     * Calls the onAttached hook after the framework's attach work, so subclasses can override
     * onAttached instead of this method.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //attach
    public void onAttached() {

    }

    //day or night
    public void setDayNight(boolean flag) {

    }

    /**
     * 提供外部使用的方法，方便重置提示文字
     */
    public void setErrorMessage(String msg) {
        // Changes only the text. Visibility, errorState and the button stay as they were.
        messageView.setText(msg);
    }

    public void setErrorImag(int imgResource) {
        try {
            // Sets the resource as the image view's background, not its source drawable. The other
            // states set the image the same way.
            errorImage.setBackgroundResource(imgResource);
        } catch (Exception e) {
        }
    }

    /**
     * 显示错误信息
     *
     * @param errorMsg
     */
    public void showError(String errorMsg, int errorimag) {
        showErrorWithAction(errorMsg, errorimag, null);
    }

    /**
     * 显示错误信息
     *
     * @param errorMsg
     */
    public void showErrorWithAction(String errorMsg, int errorimag, String actionStr) {
        // Always records STATE_NO_DATA, whatever the message. For example, an actionStr of "Retry"
        // shows the button with that label and passes taps on. A rejected actionStr hides the
        // button and drops taps.
        setVisibility(View.VISIBLE);
        errorState = STATE_NO_DATA;
        setErrorImag(errorimag);
        errorImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (!StringUtils2.isEmpty(actionStr)) {
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setText(actionStr);
            refreshEnabled = true;
        } else {
            // INVISIBLE rather than GONE, so the button still takes up its space in the layout.
            refreshButton.setVisibility(View.INVISIBLE);
            refreshEnabled = false;
        }
        messageView.setText(errorMsg);
    }

    /**
     * Leaves errorState and refreshEnabled untouched. The button becomes visible with whatever
     * enabled flag the previous state left.
     */
    public void setErrorOther(String errorMsg) {
        setVisibility(VISIBLE);
        messageView.setText(errorMsg);
        errorImage.setBackgroundResource(R.drawable.ic_bg_empty);
        errorImage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);
    }

    public void setErrorType(int errorType) {
        // A null message makes each case fall back to its string resource.
        applyErrorType(errorType, null);
    }

    public void applyErrorType(int errorType, String message) {
        // Shown first for every code. For STATE_HIDDEN the next setVisibility(GONE) goes through
        // the override below, so errorState becomes STATE_HIDDEN.
        setVisibility(View.VISIBLE);
        switch (errorType) {
            case STATE_HIDDEN:
                setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                errorState = STATE_LOADING;
                progressBar.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                refreshButton.setVisibility(View.INVISIBLE);
                if (StringUtils2.isEmpty(message))
                    messageView.setText(R.string.error_view_loading);
                else
                    messageView.setText(message);

                refreshEnabled = false;
                break;
            case STATE_NETWORK_ERROR: //网络错误
                errorState = STATE_NETWORK_ERROR;
                // The message argument is ignored here. With a network available the load-error
                // text is shown, and without one the network-error text. Both cases use the same
                // image.
                if (AppInfoUtils.isNetworkAvailable(context)) {
                    messageView
                            .setText(R.string.error_view_load_error_click_to_refresh);
                    errorImage.setBackgroundResource(R.drawable.ic_bg_empty);
                } else {
                    messageView
                            .setText(R.string.error_view_network_error_click_to_refresh);
                    errorImage.setBackgroundResource(R.drawable.ic_bg_empty);
                }
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                refreshButton.setVisibility(View.VISIBLE);
                refreshEnabled = true;
                break;

            case STATE_NO_DATA: //无数据
                errorState = STATE_NO_DATA;
                // The only state that uses the ic_goods image. It keeps the button visible and
                // enabled.
                errorImage.setBackgroundResource(R.drawable.ic_goods);
                errorImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                if (StringUtils2.isEmpty(message))
                    messageView.setText(R.string.error_view_no_data);
                else
                    messageView.setText(message);
                refreshEnabled = true;
                break;
            case STATE_LOAD_ERROR:// 加载错误
                errorState = STATE_LOAD_ERROR;
                if (StringUtils2.isEmpty(message))
                    messageView.setText(R.string.error_view_load_error);
                else
                    messageView.setText(message);
                errorImage.setBackgroundResource(R.drawable.ic_bg_empty);
                errorImage.setVisibility(View.VISIBLE);
                // The button is hidden while refreshEnabled is set to true, so taps are not
                // possible until another state shows the button.
                refreshButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                refreshEnabled = true;
                break;


        }
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        onLayoutClickListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // This covers every caller, not just hide(). VISIBLE and INVISIBLE leave errorState alone,
        // so the applyErrorType cases assign it themselves.
        if (visibility == View.GONE) {
            errorState = STATE_HIDDEN;
        }
        super.setVisibility(visibility);
    }
}
