/*
 * Lists the signed-in user's profile fields and lets each one be edited through a dialog, picker
 * or image chooser. Every edit funnels into updateUserInfo, which sends only the changed field,
 * with the session id, as a multipart upload. On success, UserInfoResponseListener stores the
 * returned user, rebuilds this screen's adapter and replaces the user field. The ImagePicker
 * singleton is wired to this activity in initData, fed results in onActivityResult, and detached
 * in onDestroy.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.pelsalio.chealth.R;
import com.pelsalio.chealth.adapter.UserInfoAdapter;
import com.pelsalio.chealth.api.HealthApi;
import com.pelsalio.chealth.bean.User;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.DatePickerHelper;
import com.pelsalio.chealth.helper.DialogHelper;
import com.pelsalio.chealth.helper.PermissionHelper;
import com.pelsalio.chealth.helper.SubscriptionManager;
import com.framework.util.StringUtils2;
import com.framework.util.TimeUtils;
import com.framework.util.image.AspectRatio;
import com.framework.util.image.ImageCallback;
import com.framework.util.image.ImagePicker;
import com.framework.widget.picker.height.EasySelectPickerView;
import com.framework.widget.picker.height.EmptyHeightPickerListener;
import com.framework.widget.picker.photo.PhotoPickListener;
import com.framework.widget.picker.photo.PhotoView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.xadapter.OnItemClickListener;
import com.xadapter.adapter.multi.SimpleMultiItem;

import framework.aid.CWHelper;
import framework.base.BaseActivity;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;

/**
 * 用户设置
 */
public class UserInfoActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, OnItemClickListener {

    /**
     * Snapshot of the current user; the alter methods read current values from it, and the
     * response listener replaces it after each successful update.
     */
    User user;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Not private because UserInfoResponseListener clears and refills it after an update.
     */
    UserInfoAdapter adapter;

    /**
     * Handle of the camera permission request; it is released in onDestroy.
     */
    private Subscription subscription;

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker is a shared instance whose callback refers to this activity, so the callback
        // is cleared along with the subscription.
        SubscriptionManager.getInstance().unsubscribe(subscription);
        ImagePicker.getInstance().setCallback(null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = CWHelper.getInstance().getUser();
        actionBar.setTitle(AppUtils.getString(R.string.user_detail));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UserInfoAdapter(UserInfoAdapter.createItems(user));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // Must be registered before takePhoto/pickImage are used; results arrive here through
        // onActivityResult at the bottom of this class.
        ImagePicker.getInstance().setCallback(new ImageCallback() {
            @Override
            public Activity getActivity() {
                return UserInfoActivity.this;
            }

            @Override
            public AspectRatio getAspectRatio() {
                // Images are requested at a 1:1 aspect ratio for the square avatar.
                return new AspectRatio(1, 1);
            }

            @Override
            public void onImageResult(Uri resultUri) {
                // Only the avatar path is given; the zero and null arguments make updateUserInfo
                // leave every other field out.
                updateUserInfo(resultUri.getPath(), 0, 0, null, null, null);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onImageError(String msg) {
                AppUtils.showToastText(msg);
            }
        });
    }

    @Override
    public void onItemClick(View v, int position, Object adapter) {
        SimpleMultiItem item = (SimpleMultiItem) adapter;
        handleItemClick(v, position, item);
    }

    /**
     * Dispatch is by the row id that the adapter reports as the position (UserInfoAdapter's FIELD_*):
     * 0 avatar, 1 nickname, 2 sex, 3 birthday, 4 height, 5 weight, 7 QR code. Id 6 (BMI) and any
     * other do nothing.
     */
    public void handleItemClick(View view, int position, SimpleMultiItem item) {
        switch (position) {
            case 0:
                // The photo source chooser is shown only after the CAMERA permission is granted;
                // denial just shows a toast.
                subscription = PermissionHelper.requestPermissions(new PermissionHelper.PermissionListener() {
                    @Override
                    public void onAllGranted() {
                        new PhotoView.Builder(new PhotoPickListener() {
                            @Override
                            public void onCameraClick() {
                                ImagePicker.getInstance().takePhoto();
                            }

                            @Override
                            public void onAlbumClick() {
                                ImagePicker.getInstance().pickImage();
                            }
                        }).setCancelable(true).setTitle("请选择头像").show(getSupportFragmentManager(), "PHOTO");
                    }

                    @Override
                    public void onPermissionDenied() {
                        AppUtils.showToastText("请去设置里面允许示例应用拍照权限！");
                    }

                    @Override
                    public Activity getActivity() {
                        return UserInfoActivity.this;
                    }
                }, Manifest.permission.CAMERA);
                // The same subscription is also registered with SubscriptionManager, and onDestroy
                // unsubscribes it there.
                SubscriptionManager.getInstance().subscribe(subscription);
                break;
            case 1:
                alterName();
                break;
            case 2:
                alterSex();
                break;
            case 3:
                alterBirthday();
                break;
            case 4:
                alterHeight();
                break;
            case 5:
                alterWeight();
                break;
            case 7:
                // QRCodeActivity closes itself at once if the id is 0 or the avatar URL is empty.
                QRCodeActivity.start(user.getId(), user.getAvatar());
                break;
            default:
                break;
        }
    }

    /**
     * Offers the values "0" to "199", so each index equals its height in cm. The picker starts at
     * the stored height, or at 170 when that does not parse; for example, "175" selects index 175.
     */
    private void alterHeight() {
        String[] data = new String[200];
        for (int i = 0; i < data.length; i++)
            data[i] = String.valueOf(i);
        new EasySelectPickerView.Builder(new EmptyHeightPickerListener() {
            @Override
            public void onHeightSelected(String height) {
                super.onHeightSelected(height);
                // The chosen string is sent unchanged as the height field.
                updateUserInfo(null, 0, 0, height, null, null);
            }
        }).setValues(data)
                .setCancelable(true).setTitle("请选择身高")
                .setHintText("cm")
                .setSelectedIndex(StringUtils2.parseIntOr(user.getHt(), 170))
                .setHintTextColor(AppUtils.getColor(R.color.action_bar_bg))
                .setDividerColor(AppUtils.getColor(R.color.action_bar_bg))
                .setSelectedTextColor(AppUtils.getColor(R.color.action_bar_bg))
                .show(getSupportFragmentManager(), "select");
    }

    /**
     * Asks for a decimal number; empty input shows a toast, and any other text is sent as the
     * weight field without further checks.
     */
    private void alterWeight() {
        DialogHelper.InputListener listener = new DialogHelper.InputListener() {
            @Override
            public Activity getActivity() {
                return getHostActivity();
            }

            @Override
            public void onInputEntered(CharSequence input) {
                if (TextUtils.isEmpty(input)) {
                    AppUtils.showToastText(AppUtils.getString(R.string.weight_not_null));
                } else {
                    updateUserInfo(null, 0, 0, null, input.toString(), null);
                }
            }

            public AppCompatActivity getHostActivity() {
                return UserInfoActivity.this;
            }
        };
        DialogHelper.showInputDialog(AppUtils.getString(R.string.user_alter_weight),
                AppUtils.getString(R.string.user_alter_weight_hint), null, InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL, listener);
    }

    private void alterBirthday() {
        Calendar calendar = Calendar.getInstance();
        // Each part of the stored birth date falls back to today's value when it does not parse.
        int year = StringUtils2.parseIntOr(TimeUtils.formatYear(user.getBorn()), calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month taken from the
        // stored date.
        int month = StringUtils2.parseIntOr(TimeUtils.formatMonth(user.getBorn()), calendar.get(Calendar.MONTH) + 1);
        int day = StringUtils2.parseIntOr(TimeUtils.formatDay(user.getBorn()), calendar.get(Calendar.DAY_OF_MONTH));
        DatePickerHelper.newDatePickerDialog(this, year, month, day).show(getFragmentManager(), "DATE");
    }

    private void alterSex() {
        int sexCode = user.getSex();
        DialogHelper.ItemChoiceListener listener = new DialogHelper.ItemChoiceListener() {
            @Override
            public Activity getActivity() {
                return getHostActivity();
            }

            @Override
            public void onItemChosen(CharSequence text) {
                if (!TextUtils.isEmpty(text)) {
                    // Text equal to the "boy" string maps to 1; any other non-empty choice maps to
                    // 2.
                    int sex = text.equals(AppUtils.getString(R.string.boy)) ? 1 : 2;
                    updateUserInfo(null, StringUtils2.toInt(sex), 0, null, null, null);
                }
            }

            public AppCompatActivity getHostActivity() {
                return UserInfoActivity.this;
            }
        };
        DialogHelper.showSingleChoiceDialog(AppUtils.getString(R.string.user_alter_sex),
                R.array.sex_list, sexCode == 0 ? -1 : sexCode - 1, listener);
    }

    private void alterName() {
        DialogHelper.InputListener listener = new DialogHelper.InputListener() {
            @Override
            public Activity getActivity() {
                return getHostActivity();
            }

            @Override
            public void onInputEntered(CharSequence input) {
                if (TextUtils.isEmpty(input)) {
                    AppUtils.showToastText(AppUtils.getString(R.string.nick_name_not_null));
                } else if (TextUtils.equals(input, user.getNickName())) {
                    AppUtils.showToastText(AppUtils.getString(R.string.nick_name_error));
                } else {
                    updateUserInfo(null, 0, 0, null, null, String.valueOf(input));
                }
            }

            public AppCompatActivity getHostActivity() {
                return UserInfoActivity.this;
            }
        };

        // The dialog opens prefilled with the current nickname.
        DialogHelper.showRangeInputDialog(AppUtils.getString(R.string.user_alter_name),
                AppUtils.getString(R.string.user_alter_name_hint), user.getNickName(),
                -1, 2, 15, listener);
    }

    /**
     * A zero number or blank string means "not changed", so only the fields a caller supplies are
     * sent. For example, choosing boy sends only user_id and sex=1, with an empty file map. The
     * user_id entry carries the session id.
     */
    private void updateUserInfo(String avatarPath, int sex, long birthday, String height, String weight, String nickName) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", CWHelper.getInstance().getSessionId());
        if (sex != 0)
            params.put("sex", String.valueOf(sex));
        if (birthday != 0)
            params.put("birthday", String.valueOf(birthday));
        if (!StringUtils2.isBlank(height))
            params.put("height", height);
        if (!StringUtils2.isBlank(weight))
            params.put("weight", weight);
        if (!StringUtils2.isBlank(nickName))
            params.put("nick_name", nickName);
        Map<String, File> files = new HashMap<>();
        // The avatar goes in the file map rather than the text parameters.
        if (!StringUtils2.isBlank(avatarPath))
            files.put("avatar", new File(avatarPath));
        // The class name is used as the request tag; a success refreshes this activity through
        // UserInfoResponseListener, and any error shows a failure toast.
        HealthApi.getInstance().uploadUserFiles(params, files, getClass().getSimpleName(), this,
                UserInfoResponseListener.create(this), UserInfoErrorListener.getInstance());
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is 0-based, hence the +1; for example, 1990, 0, 5 becomes "1990-1-5".
        // The value from parseDayBound is divided by 1000 before it is sent as birthday.
        long birthday = TimeUtils.parseDayBound(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth, true) / 1000;
        updateUserInfo(null, 0, birthday, null, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera, gallery and crop results are handed to ImagePicker so they reach the callback
        // set in initData.
        ImagePicker.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
