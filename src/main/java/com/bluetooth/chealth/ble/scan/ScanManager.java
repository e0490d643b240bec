/*
 * Picks a platform-specific BLE scanner and, for each scan, keeps a ScanSession that filters raw
 * results and turns them into callbacks. A subclass starts the scan, feeds each result to
 * ScanSession.onScanResult or a whole list to deliverResults, and calls cancel when stopping.
 * Depending on the callback type, report-all flag and report delay in ScanSettings, a session
 * tracks devices by address to report first-seen and lost matches, collects results into periodic
 * batches, or forwards each match at once. Timed work and posted callbacks all go through one
 * Handler bound to the main looper.
 */
package com.bluetooth.chealth.ble.scan;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.RequiresPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ScanManager {

    /**
     * Shared by every session, so periodic flushes, expiry checks and posted callbacks run on the
     * main thread's looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by getInstance and then returned for every later call.
     */
    private static ScanManager instance = null;

    ScanManager() {
    }

    /**
     * 获取实例对象
     *
     * @return 扫描对象
     */
    public static ScanManager getInstance() {
        if (null != instance) {
            return instance;
        }
        // Chooses the implementation by the running SDK level. For example, level 22 fails the
        // first check and gets ScanManagerApi21, while level 19 falls through to
        // ScanManagerLegacy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            instance = new ScanManagerApi23();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            instance = new ScanManagerApi21();
        } else {
            instance = new ScanManagerLegacy();
        }
        return instance;
    }

    /**
     * Start Bluetooth LE scan with default parameters and no filters.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"})
    public void startScan(final ScanCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        // Null filters make ScanSession accept every result, and the default-built settings supply
        // the callback type and report delay.
        startFilteredScan(null, new ScanSettings.ScanSettingsBuilder().build(), callback);
    }

    /**
     * 开启扫描
     *
     * @param filters  过滤器
     * @param settings 扫描设置项
     * @param callback 回调
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"})
    public void startScan(
            final List<ScanFilter> filters, final ScanSettings settings, final ScanCallback callback) {

        // Filters may be null or empty, meaning no filtering; only settings and callback must be
        // present.
        if (settings == null || callback == null) {
            throw new IllegalArgumentException("settings or callback is null");
        }
        startFilteredScan(filters, settings, callback);
    }

    /**
     * 停止扫描
     *
     * @param callback 回调
     */
    @RequiresPermission("android.permission.BLUETOOTH_ADMIN")
    public abstract void stopScan(ScanCallback callback);


    /**
     * 启动Bluetooth LE扫描。
     *
     * @param settings 应用程序用于选择首选扫描参数的设置
     * @param filters  Bluetooth LE扫描筛选器
     * @param callback ScanCallback作为扫描结果的回调传递
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH"})
    abstract void startFilteredScan(
            List<ScanFilter> filters, ScanSettings settings, ScanCallback callback);

    public abstract void startLegacyScan(ScanCallback callback);

    /**
     * Per-scan state that holds the request's filters, settings and callback and decides how each
     * incoming result is reported. The constructor fixes which optional structures exist, and the
     * other methods test them for null to pick a mode.
     */
    class ScanSession {
        private final List<ScanFilter> filters;
        private final ScanSettings settings;
        private final ScanCallback callback;
        /**
         * Non-null only when a report delay is set; holds the results of the current batch period.
         */
        private final List<ScanResult> batchResults;
        /**
         * Runs parallel to batchResults and keeps at most one result per device address within a
         * period.
         */
        private final List<String> batchAddresses;
        /**
         * Last result seen per address, present only in tracking mode. A new key marks a first
         * sighting, and entries that age out are reported as lost.
         */
        private final Map<String, ScanResult> resultsByAddress;
        /**
         * Created on the first tracked result when lost reporting is requested, and set back to
         * null by cancel.
         */
        private ExpiryTask expiryTask;
        /**
         * Delivers the current batch and then re-posts itself, so batches repeat every report
         * delay until cancel removes it.
         */
        private final Runnable periodicTask =
                new Runnable() {
                    @Override
                    public void run() {
                        flushBatch();
                        handler.postDelayed(this, settings.getReportDelayMillis());
                    }
                };

        /**
         * Stops the session's timed work and forgets tracked devices. Each step is guarded because
         * the structures it touches exist only in some modes. Nulling expiryTask lets a later
         * result schedule a fresh check.
         */
        void cancel() {
            if (batchResults != null) {
                handler.removeCallbacks(periodicTask);
            }
            if (resultsByAddress != null) {
                resultsByAddress.clear();
            }
            if (expiryTask != null) {
                handler.removeCallbacks(expiryTask);
                expiryTask = null;
            }
        }

        ScanSession(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
            this.filters = filters;
            this.settings = settings;
            this.callback = callback;

            // callback type 1 reports every match, so found/lost tracking is not needed
            if (settings.getCallbackType() != 1
                    && !settings.isReportAll()) {
                // Tracking is also skipped when report-all is set. With callback type 6, for
                // instance, the map is built and both the first-match and lost bits apply.
                resultsByAddress = new HashMap<>();
            } else {
                resultsByAddress = null;
            }

            final long delay = settings.getReportDelayMillis();

            // A positive delay turns on batching and schedules the first flush one delay from now.
            // A zero or negative delay leaves the batch lists null, so results are posted one by
            // one.
            if (delay > 0) {
                batchResults = new ArrayList<>();
                batchAddresses = new ArrayList<>();
                handler.postDelayed(periodicTask, delay);
            } else {
                batchResults = null;
                batchAddresses = null;
            }
        }

        ScanSettings getSettings() {
            return settings;
        }

        List<ScanFilter> getFilters() {
            return filters;
        }

        ScanCallback getCallback() {
            return callback;
        }

        /**
         * Hands the current batch to the callback on the calling thread, then empties both lists
         * so the next period starts fresh. The lock stops onScanResult from adding entries while
         * this runs. Does nothing when batching is off.
         */
        void flushBatch() {
            if (batchResults != null) {
                synchronized (batchResults) {
                    callback.onBatchScanResults(batchResults);
                    batchResults.clear();
                    batchAddresses.clear();
                }
            }
        }

        /**
         * Routes one raw result. It drops the result unless a filter matches, then uses the first
         * mode that applies: tracking, batching, or immediate delivery. Tracking takes precedence,
         * so in tracking mode onScanResult never adds to the batch lists.
         */
        void onScanResult(ScanResult result) {
            // An absent or empty filter list accepts every result.
            if (filters != null && !filters.isEmpty() && !matchesFilters(result)) {
                return;
            }
            final String address = result.getDevice().getAddress();
            if (resultsByAddress != null) {
                // bit 2: first match, bit 4: match lost
                if ((resultsByAddress.put(address, result) == null) && (settings.getCallbackType() & 2) > 0) {
                    postCallback(true, result);
                }

                // The expiry check is scheduled once, on the first tracked result, and then
                // reschedules itself; while the field is non-null, no second chain is started.
                if ((settings.getCallbackType() & 4) > 0 && expiryTask == null) {
                    expiryTask = new ExpiryTask();
                    handler.postDelayed(expiryTask, settings.getExpiryCheckMillis());
                }
            } else if (settings.getReportDelayMillis() > 0) {
                // Locks the same list that flushBatch uses, so a flush cannot interleave with this
                // check-and-add.
                synchronized (batchResults) {

                    // Keeps only the first sighting per address per period: two results from one
                    // device before a flush give one batch entry.
                    if (!batchAddresses.contains(address)) {
                        batchResults.add(result);
                        batchAddresses.add(address);
                    }
                }
            } else {
                // With neither tracking nor batching, each matching result is posted at once.
                postResult(result);
            }
        }

        /**
         * Filters a list of results before posting it as one batch. When batch is true and the
         * settings say filtering was already done in the batch, the list passes through unchanged.
         * Otherwise, if filters are present, only results matching at least one filter are kept;
         * for example, three results of which one matches give a one-element list.
         */
        void deliverResults(List<ScanResult> results, boolean batch) {
            if (filters != null && !filters.isEmpty() && (!batch || !settings.isFilterInBatch())) {
                final List<ScanResult> filtered = new ArrayList<ScanResult>();
                for (final ScanResult result : results) {
                    if (matchesFilters(result)) {
                        filtered.add(result);
                    }
                }
                results = filtered;
            }
            postBatch(results);
        }

        /**
         * A result passes if any single filter matches, so filters combine as a logical OR.
         */
        private boolean matchesFilters(ScanResult result) {
            for (ScanFilter f : filters) {
                if (f.matches(result)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Repeating check that ages out tracked devices and reports each one as lost.
         */
        private class ExpiryTask implements Runnable {

            /**
             * Reused between runs and cleared after each run.
             */
            private final List<ScanResult> expiredResults = new ArrayList<>();

            @Override
            public void run() {
                // A result counts as expired when its timestamp is older than now minus the expiry
                // window. With a 10-second window, a device last seen 12 seconds ago is removed
                // and reported lost, while one seen 3 seconds ago stays.
                final long expiryTimestamp = SystemClock.elapsedRealtimeNanos();
                for (ScanResult result : resultsByAddress.values()) {
                    // remove results that haven't been reported since before the expiry time and
                    // notify that they're lost
                    if (result.getTimestampNanos() < expiryTimestamp - settings.getExpiryNanos()) {
                        expiredResults.add(result);
                    }
                }
                if (!expiredResults.isEmpty()) {
                    // Removing after the scan of the values finishes avoids changing the map while
                    // iterating its values view.
                    for (ScanResult result : expiredResults) {
                        resultsByAddress.remove(result.getDevice().getAddress());
                        // report that the result was lost
                        postCallback(false, result);
                    }
                    expiredResults.clear();
                }
                // Reschedules every expiry-check interval whether or not anything expired, until
                // cancel removes it.
                handler.postDelayed(expiryTask, settings.getExpiryCheckMillis());
            }
        }

        /**
         * Posts an immediate-mode result to the main looper, tagged with callback type 1.
         */
        private void postResult(ScanResult result) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onScanResult(1, result);
                        }
                    });
        }

        /**
         * Posts a prepared list to the main looper as one batch callback.
         */
        private void postBatch(final List<ScanResult> results) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            callback.onBatchScanResults(results);
                        }
                    });
        }

        /**
         * Posts a tracking-mode event to the main looper: 2 for a first match and 4 for a lost
         * device, the same bits tested in onScanResult.
         */
        private void postCallback(final boolean found, final ScanResult result) {
            handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (found) {
                                callback.onScanResult(2, result);
                            } else {
                                callback.onScanResult(4, result);
                            }
                        }
                    });
        }

        /**
         * Lets a subclass report a scan failure through this session's callback.
         */
        void reportError(int error) {
            postError(callback, error);
        }
    }

    /**
     * Delivers the failure code on the main looper rather than on the calling thread.
     */
    private void postError(final ScanCallback callback, final int error) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanFailed(error);
                    }
                });
    }

}
