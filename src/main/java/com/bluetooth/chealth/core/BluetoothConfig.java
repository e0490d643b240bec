package com.bluetooth.chealth.core;

/**
 * Settings of the Bluetooth engine: logging, and how many times a failed connection is tried
 * again (a negative count: no limit).
 */
public class BluetoothConfig {
    private final boolean logEnabled;
    private final int retryCount;

    private BluetoothConfig(boolean logEnabled, int retryCount) {
        this.logEnabled = logEnabled;
        this.retryCount = retryCount;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public static class BluetoothConfigBuilder {
        private boolean logEnabled;
        private int retryCount;

        public BluetoothConfigBuilder setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public BluetoothConfigBuilder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public BluetoothConfig build() {
            return new BluetoothConfig(logEnabled, retryCount);
        }
    }
}
