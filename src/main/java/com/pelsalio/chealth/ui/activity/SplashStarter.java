/*
 * A Runnable that, when run, calls SplashActivity.openNext for the activity it was created with.
 * The static create method is the only way to build one.
 */
package com.pelsalio.chealth.ui.activity;

final class SplashStarter implements Runnable {
    private final SplashActivity activity;

    private SplashStarter(SplashActivity activity) {
        this.activity = activity;
    }

    public static Runnable create(SplashActivity activity) {
        return new SplashStarter(activity);
    }

    @Override
    public void run() {
        SplashActivity.openNext(activity);
    }
}
