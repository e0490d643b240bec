/*
 * Runnable that defers a call to AppClient.reconnect with a given SyncListener. It can be passed
 * as a task to code that runs Runnables, and create is the only way to build one.
 */
package framework.android.client;

final class ReconnectTask implements Runnable {

    private final AppClient manager;
    private final SyncListener job;

    private ReconnectTask(AppClient manager, SyncListener job) {
        this.manager = manager;
        this.job = job;
    }

    static Runnable create(AppClient manager, SyncListener job) {
        return new ReconnectTask(manager, job);
    }

    @Override
    public void run() {
        manager.reconnect(job);
    }
}
