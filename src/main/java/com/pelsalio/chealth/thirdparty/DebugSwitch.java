package com.pelsalio.chealth.thirdparty;

/**
 * The app-wide debug flag (AppContext turns it off at start).
 */
public class DebugSwitch {

    private static boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
