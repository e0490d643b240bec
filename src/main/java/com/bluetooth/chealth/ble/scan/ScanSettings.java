/*
 * Immutable scan options made through ScanSettingsBuilder. The defaults give every-match reports,
 * no batching delay, found/lost tracking off, and a 10 s lost timeout checked every 10 s. The
 * builder hands its fields to the private constructor, which converts the lost timeout to
 * nanoseconds once.
 */
package com.bluetooth.chealth.ble.scan;

/**
 * How ScanManager reports: callbackType 1 every match, 2 first match, 4 match lost (2|4 both);
 * a positive reportDelay batches results; reportAll turns off found/lost tracking.
 */
public class ScanSettings {
    public static final int CALLBACK_TYPE_ALL_MATCHES = 1;
    public static final int CALLBACK_TYPE_FIRST_MATCH = 2;
    /**
     * The flags are distinct bits, so 6 (2|4) asks for both first-match and lost reports.
     */
    public static final int CALLBACK_TYPE_MATCH_LOST = 4;

    private final int callbackType;
    private final long reportDelayMillis;
    private final boolean reportAll;
    private final boolean filterInBatch;
    private final long expiryNanos;
    private final long expiryCheckMillis;

    private ScanSettings(int callbackType, long reportDelayMillis, boolean reportAll,
                         boolean filterInBatch, long expiryMillis, long expiryCheckMillis) {
        this.callbackType = callbackType;
        this.reportDelayMillis = reportDelayMillis;
        this.reportAll = reportAll;
        this.filterInBatch = filterInBatch;
        // Milliseconds to nanoseconds: the default 10000 ms becomes 10,000,000,000 ns.
        this.expiryNanos = expiryMillis * 1000000L;
        this.expiryCheckMillis = expiryCheckMillis;
    }

    public int getCallbackType() {
        return callbackType;
    }

    public long getReportDelayMillis() {
        return reportDelayMillis;
    }

    public boolean isReportAll() {
        return reportAll;
    }

    public boolean isFilterInBatch() {
        return filterInBatch;
    }

    public long getExpiryNanos() {
        return expiryNanos;
    }

    public long getExpiryCheckMillis() {
        return expiryCheckMillis;
    }

    public static class ScanSettingsBuilder {
        private int callbackType = CALLBACK_TYPE_ALL_MATCHES;
        private long reportDelayMillis = 0;
        /**
         * reportAll defaults to true, so found/lost tracking stays off unless setReportAll(false)
         * is called.
         */
        private boolean reportAll = true;
        /**
         * The builder has no setter for this, so every built ScanSettings carries true.
         */
        private boolean filterInBatch = true;
        private long expiryMillis = 10000;
        private long expiryCheckMillis = 10000;

        public ScanSettingsBuilder setCallbackType(int callbackType) {
            this.callbackType = callbackType;
            return this;
        }

        public ScanSettingsBuilder setReportDelay(long reportDelayMillis) {
            this.reportDelayMillis = reportDelayMillis;
            return this;
        }

        public ScanSettingsBuilder setReportAll(boolean reportAll) {
            this.reportAll = reportAll;
            return this;
        }

        /**
         * Sets how long a device may go unseen before it counts as lost, and how often that is
         * checked, both in milliseconds.
         */
        public ScanSettingsBuilder setMatchLostTimeout(long expiryMillis, long checkMillis) {
            this.expiryMillis = expiryMillis;
            this.expiryCheckMillis = checkMillis;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(callbackType, reportDelayMillis, reportAll, filterInBatch,
                    expiryMillis, expiryCheckMillis);
        }
    }
}
