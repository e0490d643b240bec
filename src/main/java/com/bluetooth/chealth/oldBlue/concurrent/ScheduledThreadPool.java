package com.bluetooth.chealth.oldBlue.concurrent;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Scheduled executor of a fixed number of threads.
 */
public class ScheduledThreadPool extends ScheduledThreadPoolExecutor {

    public ScheduledThreadPool(int corePoolSize) {
        super(corePoolSize);
    }
}
