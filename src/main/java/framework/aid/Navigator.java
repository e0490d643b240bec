/*
 * Static helpers that open the app's screens, mostly by building an Intent for a target activity
 * with a device address or an optional main-screen type as an extra. openWebPage hands a URL to
 * any app that can view it and shows a toast if that fails.
 */
package framework.aid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelsalio.chealth.helper.AppUtils;
import com.pelsalio.chealth.ui.activity.BPGAty;
import com.pelsalio.chealth.ui.activity.BeneCheckAty;
import com.pelsalio.chealth.ui.activity.BoxAty;
import com.pelsalio.chealth.ui.activity.CaptureActivity;
import com.pelsalio.chealth.ui.activity.FragContainerAty;
import com.pelsalio.chealth.ui.activity.FragRoute;
import com.pelsalio.chealth.ui.activity.MainActivity;

import framework.base.ABaseFrag;

public class Navigator {
	
    /**
     * Extra key carrying the int given to openMainWithType.
     */
    public static final String MAIN_TYPE = "Main_type";
    /**
     * Extra key carrying the device address to BPGAty, BeneCheckAty and BoxAty.
     */
    public static final String TAG_ADDRESS = "TAG_ADDRESS";

    public static final int FLAG_1 = 0x1;
    public static final int FLAG_2 = 0x2;
    public static final int FLAG_4 = 0x4;

    public static void openMain(Activity pContext) {
        openMainWithType(pContext, -1);
    }

    public static void openMainWithType(Activity pContext, int type) {
        Intent intent = new Intent(pContext, MainActivity.class);
        // -1, as openMain passes, means no type: the intent then carries no MAIN_TYPE extra at
        // all.
        if (type != -1) {
            intent.putExtra(MAIN_TYPE, type);
        }
        pContext.startActivity(intent);
    }
    
    public static void openLogin(Activity pContext) {
    	FragContainerAty.startPage(pContext, FragRoute.LOGIN_PHONE);
    }
    
    public static void openBloodPressure(Activity pContext, String address) {
        Intent intent = new Intent(pContext, BPGAty.class);
        intent.putExtra(TAG_ADDRESS, address);
        pContext.startActivity(intent);
    }

    public static void openBeneCheck(Activity pContext, String address) {
        Intent intent = new Intent(pContext, BeneCheckAty.class);
        intent.putExtra(TAG_ADDRESS, address);
        pContext.startActivity(intent);
    }

    public static void openBox(Activity pContext, String address) {
        Intent intent = new Intent(pContext, BoxAty.class);
        intent.putExtra(TAG_ADDRESS, address);
        pContext.startActivity(intent);
    }

    /**
     * The intent is built from the fragment's activity but started through the fragment, so the
     * result is meant for that fragment, matched by requestCode.
     */
    public static void openCaptureForResult(ABaseFrag pContext, int requestCode) {
        Intent intent = new Intent(pContext.getActivity(), CaptureActivity.class);
        pContext.startActivityForResult(intent, requestCode);
    }

    public static void openWebPage(Context pContext, String url) {
        // Any failure here, such as a null URL or no app to handle ACTION_VIEW, is caught and
        // shown as a toast.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            pContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showToastText("无法浏览此网页");
        }
    }
}
