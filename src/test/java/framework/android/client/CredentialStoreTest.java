package framework.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CredentialStoreTest {

    @Test
    public void passwordIsStoredEncryptedAndReadsBack() throws Exception {
        // CredentialStore keeps the context of the first application it saw; Robolectric makes a
        // new one for each test.
        java.lang.reflect.Field context = CredentialStore.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(CredentialStore.getInstance(), RuntimeEnvironment.getApplication());
        CredentialStore.getInstance().setLoginPwd("p@ss-中文");
        String stored = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("pelsalio.loginpwd", "");
        assertNotEquals("", stored);
        assertNotEquals("p@ss-中文", stored);
        assertEquals("p@ss-中文", AppClient.getInstance().getCipher().decrypt(stored));
        assertEquals("p@ss-中文", CredentialStore.getInstance().loadLoginPwd());

        // A fresh IV each time: the same password encrypts differently; another key cannot read it.
        assertNotEquals(stored, AppClient.getInstance().getCipher().encrypt("p@ss-中文"));
        try {
            new CredentialCipher(CredentialCipher.newKey()).decrypt(stored);
            fail();
        } catch (Exception expected) {
        }
    }
}
