// Stand-in for the KLog library (not served by any registry here): only the members this app calls.
package com.socks.library;

import android.util.Log;

/**
 * Logs through android.util.Log. KLog.init(false) turns logging off. With one argument the tag is
 * the simple name of the calling class; with a tag and several values, each value goes on its own
 * line.
 */
public final class KLog {

    private static volatile boolean enabled = true;

    private KLog() {
    }

    public static void init(boolean isShowLog) {
        enabled = isShowLog;
    }

    public static void d(Object msg) {
        print(Log.DEBUG, null, msg);
    }

    public static void d(String tag, Object... objects) {
        print(Log.DEBUG, tag, objects);
    }

    public static void i(Object msg) {
        print(Log.INFO, null, msg);
    }

    public static void i(String tag, Object... objects) {
        print(Log.INFO, tag, objects);
    }

    public static void w(Object msg) {
        print(Log.WARN, null, msg);
    }

    public static void e(Object msg) {
        print(Log.ERROR, null, msg);
    }

    private static void print(int priority, String tag, Object... objects) {
        if (!enabled) {
            return;
        }
        Log.println(priority, tag == null ? callerTag() : tag, join(objects));
    }

    private static String join(Object... objects) {
        if (objects == null) {
            return "null";
        }
        if (objects.length == 1) {
            return String.valueOf(objects[0]);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < objects.length; i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(String.valueOf(objects[i]));
        }
        return sb.toString();
    }

    /** The simple name of the first class on the stack that is not KLog itself. */
    private static String callerTag() {
        for (StackTraceElement e : new Throwable().getStackTrace()) {
            String cls = e.getClassName();
            if (!cls.equals(KLog.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "KLog";
    }
}
