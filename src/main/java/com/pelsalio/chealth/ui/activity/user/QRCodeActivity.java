/*
 * Shows a QR code that encodes the user's numeric id, drawn with the user's avatar image. start()
 * packs the id and avatar URL into a Bundle and launches the screen. initData reads both back and
 * closes the screen with a toast if either is missing. Otherwise it loads the avatar as a Bitmap
 * and builds the code only once that image arrives.
 */
package com.pelsalio.chealth.ui.activity.user;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;

import butterknife.BindView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.helper.ImageLoader;
import com.pelsalio.chealth.helper.QrCodeGenerator;
import com.framework.util.DensityUtils;

import framework.base.BaseActivity;

/**
 * 二维码
 */
public class QRCodeActivity extends BaseActivity {

    /**
     * Bundle keys written by start() and read back in initData; the two must stay identical.
     */
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_HEADER_URL = "userHeaderUrl";

    public static void start(int userId, String userHeaderUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_USER_ID, userId);
        bundle.putString(KEY_USER_HEADER_URL, userHeaderUrl);
        AppUtils.startActivityWithExtras(QRCodeActivity.class, bundle);
    }

    @BindView(R.id.iv_code_logo)
    AppCompatImageView ivCodeLogo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        actionBar.setTitle(AppUtils.getString(R.string.code_my));

        // getInt yields 0 when the key is absent, so an id of 0 is treated as "no user".
        int userId = intentExtras.getInt(KEY_USER_ID);
        String headerUrl = intentExtras.getString(KEY_USER_HEADER_URL);

        if (userId == 0) {
            AppUtils.showToastText("获取用户信息失败");
            finish();
        } else if (TextUtils.isEmpty(headerUrl)) {
            AppUtils.showToastText("用户头像为空");
            finish();
        } else {
            final String userIdText = String.valueOf(userId);
            // Only onResourceReady is overridden, so if the avatar never loads, no code is
            // generated and the image view stays as the layout left it.
            ImageLoader.loadImage(ivCodeLogo, headerUrl, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    String text = userIdText;
                    // 200dp converted to pixels for this screen; for example, a density of 3 gives
                    // a 600 px square.
                    float size = DensityUtils.dipToPx(getApplicationContext(), 200.0F);
                    // Only the id text is encoded; the colour arguments are opaque blue
                    // (0xff0000ff) and white, and the loaded avatar bitmap is passed in with them.
                    Bitmap bitmap = QrCodeGenerator.generateQrCode(text, (int) size, 0xff0000ff, Color.WHITE, resource);

                    // A null result shows a toast; the next line still sets that null, leaving the
                    // view with no image.
                    if (bitmap == null) {
                        AppUtils.showToastText("生成二维码报错,请稍后尝试");
                    }
                    ivCodeLogo.setImageBitmap(bitmap);
                }
            });
        }
    }

    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qr_code;
    }
}
