/*
 * Posted by RecordSyncCallback 500 ms after a logged-in sync success: marks the helper's records
 * synced, clears recordSyncing and tells record listeners true.
 */
package framework.aid;

final class DelayedRecordSyncTask implements Runnable {
    private final RecordSyncCallback callback;

    private DelayedRecordSyncTask(RecordSyncCallback callback) {
        this.callback = callback;
    }

    public static Runnable create(RecordSyncCallback callback) {
        return new DelayedRecordSyncTask(callback);
    }

    @Override
    public void run() {
        callback.helper.recordSynced = true;
        callback.helper.recordSyncing = false;
        callback.helper.notifyRecordResult(true);
    }
}
