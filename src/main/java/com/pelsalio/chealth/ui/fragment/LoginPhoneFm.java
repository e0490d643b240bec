/*
 * Logs in with a phone number and an SMS verification code. A text watcher enables the send button
 * only while the phone field holds a valid number. Sending locks the phone field and the button;
 * on success a 60-second countdown runs and then unlocks them, while a failed status or an error
 * unlocks them at once. The next button checks the number, the code and the agreement checkbox
 * before it calls AppClient.login. A successful login saves the user, opens the main screen and
 * closes this page. The countdown timer is shared state that onDestroy cancels.
 */
package com.pelsalio.chealth.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.ApiStatus;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.setting.AboutActivity;
import com.framework.util.PrefsStore;
import com.framework.util.StringUtils;
import com.framework.util.inject.ViewInject;
import com.framework.widget.CountDownTimer;

import framework.aid.CWHelper;
import framework.aid.Navigator;
import framework.android.client.AppClient;
import framework.android.network.api.ErrorResult;
import framework.android.network.api.ResponseCallback;
import framework.base.BaseTitleFrag;

/**
 * One onClick handler serves the next button, the send-code button and the terms text, and it
 * switches on the view id.
 */
public class LoginPhoneFm extends BaseTitleFrag implements View.OnClickListener {
    @ViewInject(id = R.id.et_phone)
    private AppCompatEditText phoneField;
    @ViewInject(id = R.id.et_code)
    private AppCompatEditText codeField;
    @ViewInject(id = R.id.btn_send_code)
    private AppCompatButton sendCodeButton;
    @ViewInject(id = R.id.btn_next)
    private AppCompatButton nextButton;
    @ViewInject(id = R.id.tv_login_item)
    private AppCompatTextView loginItemText;
    @ViewInject(id = R.id.cb_login_item)
    private AppCompatCheckBox agreementCheckBox;

    /**
     * Null until the first successful send. The phone field and button stay disabled while a
     * countdown runs, so a new timer is only created after the previous one has finished.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_login_phone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // watchPhoneField only attaches the watcher that gates the send-code button.
        watchPhoneField();
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        loginItemText.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching this fragment's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void watchPhoneField() {
        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button follows every edit, so deleting one digit from a valid number
                // disables it again.
                if (!TextUtils.isEmpty(s) && StringUtils.isValidPhone(s.toString())) {
                    sendCodeButton.setEnabled(true);
                } else {
                    sendCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void sendVerifyCode(String phone) {
        // The same checks as the watcher, in the same order as login, with a separate toast for an
        // empty number and for an invalid one.
        if (StringUtils.isEmpty(phone)) {
            AppUtils.showToastText("请输入手机号码");
        } else if (!StringUtils.isValidPhone(phone)) {
            AppUtils.showToastText("手机号码输入错误");
        } else {
            HealthApi.getInstance().requestSmsCode(phone, 7, getRequestTag(), new ResponseCallback<ApiStatus>() {

                @Override
                public void onStart() {
                    // Both views are locked while the request is pending, so the number cannot
                    // change and no second request can start. They are unlocked by the failure
                    // paths below or by the countdown's onFinish.
                    phoneField.setEnabled(false);
                    sendCodeButton.setEnabled(false);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(ApiStatus ApiStatus) {
                    // A response that arrives but reports failure only unlocks the views and shows
                    // no toast.
                    if (ApiStatus.isSuccess()) {
                        AppUtils.showToastText("验证码已发送");
                        // Counts down 60000 ms in 1000 ms ticks. The label shows whole seconds by
                        // integer division, so 59500 ms left displays "59秒".
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
                            }

                            @Override
                            public void onFinish(int cdTime) {
                                sendCodeButton.setEnabled(true);
                                phoneField.setEnabled(true);
                                sendCodeButton.setText("重新获取");
                            }
                        }.start();
                    } else {
                        phoneField.setEnabled(true);
                        sendCodeButton.setEnabled(true);
                    }
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    phoneField.setEnabled(true);
                    sendCodeButton.setEnabled(true);
                    AppUtils.showToastText(errorResult.getErrorMessage());
                }
            });
        }
    }

    private void login(String phone, String code) {

        // Validates in order: phone present, phone valid, code present, agreement checked. Only
        // the first failure is reported. The code itself is only checked for emptiness, and the
        // server judges whether it is correct.
        if (StringUtils.isEmpty(phone)) {
            AppUtils.showToastText("请输入手机号码");
        } else if (!StringUtils.isValidPhone(phone)) {
            AppUtils.showToastText("手机号码输入错误");
        } else if (StringUtils.isEmpty(code)) {
            AppUtils.showToastText("请输入验证码");
        }
        else if (!agreementCheckBox.isChecked()) {
            AppUtils.showToastText("使用条款未勾选");
        } else {
            // The loading indicator is shown in onStart and dismissed in onFinish.
            AppClient.getInstance().login(phone, code, new ResponseCallback<User>() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }

                @Override
                public void onSuccess(User info) {
                    // The user is stored first, then the main screen opens with type 4, the
                    // "First_App" preference is set to false and this page closes through
                    // onLeftClick.
                    CWHelper.getInstance().saveUser(info);
                    Navigator.openMainWithType(getHostActivity(), 4);
                    PrefsStore.putBoolean("First_App", false);
                    onLeftClick();
                }

                @Override
                public void onError(ErrorResult errorResult) {
                    AppUtils.showToastText(errorResult.getErrorMessage());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, even though the terms link uses neither value.
        String phone = phoneField.getText().toString().trim();
        String code = codeField.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_next:
                login(phone, code);
                break;
            case R.id.btn_send_code:
                sendVerifyCode(phone);
                break;
            case R.id.tv_login_item:
                // The terms text opens AboutActivity with the extra "type" set to 1.
                Bundle extras = new Bundle();
                extras.putInt("type", 1);
                AppUtils.startActivityWithExtras(AboutActivity.class, extras);
                break;
        }
    }
}
