package framework.aid;

import android.app.Activity;

/**
 * Where the splash and guide screens go when they are done: the main screen.
 */
public class LaunchHelper {

    public static void startApp(Activity activity) {
        Navigator.openMain(activity);
    }
}
