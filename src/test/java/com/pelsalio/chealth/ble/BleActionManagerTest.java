/*
 * Tests the BleActionManager singleton, which is reset and given a recording listener before each
 * test so state from earlier tests does not carry over. The listener turns each callback into a
 * string in calls, and each test ends by comparing that list, which checks which calls reached the
 * listener and in which order. The first test goes through a BPG_ALARM connect, bind and action
 * and then a switch to BPG_WRIST. The second shows a KIT action held back until markReady.
 */
package com.pelsalio.chealth.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleActionManagerTest {

    static final String MAC = "AA:BB:CC:DD:EE:01";
    private final List<String> calls = new ArrayList<>();
    /**
     * getInstance returns the shared object, so setUp must reset it for every test.
     */
    private final BleActionManager manager = BleActionManager.getInstance();

    @Before
    public void setUp() {
        manager.reset();
        manager.init(new BleActionListener() {
            @Override
            public void onDeviceCommand(BleDeviceType type, String address) {
                calls.add("connect " + type + " " + address);
            }

            @Override
            public void onAction(BleActionManager.ActionType action, Object param) {
                calls.add("action " + action);
            }

            @Override
            public void onReset() {
                calls.add("reset");
            }
        });
    }

    @Test
    public void bloodPressureIsMatchedOnceBoundAndThenTakesActions() {
        // Before any connect, type 4 on this address is not matched, so the action is refused and
        // nothing reaches the listener.
        assertFalse(manager.startAction(4, MAC, BleActionManager.ActionType.BPG_SURVERY));
        assertTrue(manager.startConnect(BleDeviceType.BPG_ALARM, MAC));
        manager.markConnected();
        // markBinded(MAC, 4) ties the connected address to type 4, which the following calls with
        // 4 then match.
        manager.markBinded(MAC, 4);

        // Matched now: no second connect, and actions reach the listener.
        assertFalse(manager.dispatchIfUnmatched(BleDeviceType.BPG_ALARM, MAC));
        assertTrue(manager.startAction(4, MAC, BleActionManager.ActionType.BPG_SURVERY));
        // Another address or type is not matched; a new connect clears the state first.
        assertFalse(manager.perform(3, MAC, BleActionManager.ActionType.BPG_SURVERY));
        // An unmatched type and address start a connect, and the manager reports not connected
        // afterward.
        assertTrue(manager.dispatchIfUnmatched(BleDeviceType.BPG_WRIST, "AA:BB:CC:DD:EE:02"));
        assertFalse(manager.isConnected());
        assertEquals(Arrays.asList("connect BPG_ALARM " + MAC, "action BPG_SURVERY",
                "connect BPG_WRIST AA:BB:CC:DD:EE:02"), calls);
    }

    @Test
    public void theKitNeedsReadyNotJustBound() {
        // For type 1, binding alone leaves performAction refused, and only the call after
        // markReady(1) reaches the listener.
        manager.markBinded(MAC, 1);
        assertFalse(manager.performAction(1, MAC, BleActionManager.ActionType.KIT_FIND));
        manager.markReady(1);
        assertTrue(manager.performAction(1, MAC, BleActionManager.ActionType.KIT_FIND));
        manager.notifyReset();
        assertEquals(Arrays.asList("action KIT_FIND", "reset"), calls);
    }
}
