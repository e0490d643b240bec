/*
 * A stateless shared Consumer that calls onSuccess on each ToggleCallback it is given;
 * BoxSyncManager passes it to forEach to announce that a sync has started.
 */
package com.pelsalio.chealth.ble.medicine;

import com.pelsalio.chealth.callback.ToggleCallback;

import java.util.function.Consumer;

final class SyncListenerNotifier implements Consumer<ToggleCallback> {
    private static final SyncListenerNotifier ourInstance = new SyncListenerNotifier();

    private SyncListenerNotifier() {
    }

    public static Consumer getInstance() {
        return ourInstance;
    }

    @Override
    public void accept(ToggleCallback toggleCallback) {
        toggleCallback.onSuccess();
    }
}
