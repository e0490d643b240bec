/*
 * Keeps the login id and password cached in fields and backed by the default SharedPreferences,
 * with the password stored only in encrypted form through AppClient's cipher. getInstance fills
 * the shared instance's context from AppClient on its first call, and every preference read and
 * write uses that context. Setters ignore empty values, the clear methods write empty strings
 * rather than removing keys, and the loaders read preferences only while the cached field is null
 * or empty.
 */
package framework.android.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import java.util.Objects;

public class CredentialStore {

    private static final String KEY_LOGIN_ID = "pelsalio.loginid";
    private static final String KEY_LOGIN_PWD = "pelsalio.loginpwd";
    private Context context = null;
    private String loginId = null;
    private String loginPwd = null;
    /**
     * Created eagerly without a context; getInstance supplies it.
     */
    private static CredentialStore instance = new CredentialStore();

    public synchronized static CredentialStore getInstance() {

        if (instance.context == null)
            instance.context = AppClient.getInstance().getContext();

        return instance;
    }

   @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private String loadLoginId() {

        // TextUtils.isEmpty already covers both null and the empty string, so after clearLoginId
        // each call rereads preferences and gets the stored empty string back.
        if (TextUtils.isEmpty(loginId)||Objects.equals(loginId, "")) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
            loginId = sharedPreferences.getString(KEY_LOGIN_ID, "");
        }
        return loginId;
    }

    void setLoginId(String loginId) {

        // A null or empty id is ignored, so resetting must go through clearLoginId.
        if (!TextUtils.isEmpty(loginId)) {

            this.loginId = loginId;

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_LOGIN_ID, loginId);
            editor.apply();
        }
    }

    String loadLoginPwd() {
        if (TextUtils.isEmpty(loginPwd)) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
            String loginPwdEnc = sharedPreferences.getString(KEY_LOGIN_PWD, "");

            // An empty stored value means no password: decryption is skipped and the cache holds
            // the empty string.
            if (loginPwdEnc.equals("")) {
                loginPwd = "";
            } else {
                // If decryption throws, the field keeps its previous null or empty value, and that
                // value is what gets returned.
                try {
                    loginPwd = AppClient.getInstance()
                            .getCipher().decrypt(loginPwdEnc);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return loginPwd;
    }

    public void setLoginPwd(String loginPwd) {

        if (!TextUtils.isEmpty(loginPwd)) {

            this.loginPwd = loginPwd;

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // If encryption throws, nothing is written, but the field set above still holds the
            // new password for this process.
            try {
                editor.putString(KEY_LOGIN_PWD, AppClient.getInstance()
                        .getCipher().encrypt(loginPwd));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void clearLoginId() {
        try {
            this.loginId = "";

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_LOGIN_ID, loginId);
            editor.apply();
        } catch (Exception e) {
        }
    }

    void clearLoginPwd() {
        try {
            this.loginPwd = "";

            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_LOGIN_PWD,loginPwd);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public String getLoginId() {

        // Below KitKat there is no preference fallback, since loadLoginId requires KitKat; only
        // the cached field is returned, which is null until an id is set in this process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return  ((TextUtils.isEmpty(loginId)||Objects.equals(loginId, "")) ?
                    loadLoginId() : loginId);
        } else {

            return loginId;
        }
    }
}
