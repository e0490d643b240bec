/*
 * Login-state callbacks fired by SessionManager's markLoggedIn and markLoggedOut.
 */
package framework.android.client;

public interface SyncListener {
    void onLoggedIn();

    void onLoginError(int code);
}
