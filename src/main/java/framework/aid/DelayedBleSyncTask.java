/*
 * Posted by BleSyncCallback 500 ms after a logged-in sync success: marks the helper's BLE list
 * synced, clears bleSyncing and tells BLE listeners true.
 */
package framework.aid;

final class DelayedBleSyncTask implements Runnable {
    private final BleSyncCallback callback;

    private DelayedBleSyncTask(BleSyncCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(BleSyncCallback callback) {
        return new DelayedBleSyncTask(callback);
    }

    @Override
    public void run() {
        callback.helper.bleSynced = true;
        callback.helper.bleSyncing = false;
        callback.helper.notifyBleResult(true);
    }
}
