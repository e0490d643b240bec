package com.pelsalio.chealth.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.bluetooth.chealth.ble.scan.ScanResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The scan pages pass the devices found to the list page as JSON and find them again by address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceStatusTest {

    @Test
    public void devicesAreTheSameByAddressAndSurviveTheJsonHandOver() {
        List<DeviceStatus> scanned = Arrays.asList(new DeviceStatus(4, "AA:01", "YY-BP01"),
                new DeviceStatus(4, "AA:02", "YY-BP01"));
        String json = new Gson().toJson(scanned);
        List<DeviceStatus> back = new Gson().fromJson(json, new TypeToken<List<DeviceStatus>>() {
        }.getType());

        assertEquals(1, back.indexOf(new DeviceStatus("AA:02")));
        assertEquals(4, back.get(1).getType());
        assertEquals("YY-BP01", back.get(1).getName());
        assertTrue(Arrays.asList(new Device("AA:01")).contains(back.get(0)));

        ScanResult heard = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:02"), null, -50, 0);
        assertTrue(new DeviceStatus(4, "AA:BB:CC:DD:EE:02", null).matches(heard));
        assertFalse(new DeviceStatus(4, "AA:BB:CC:DD:EE:03", null).matches(heard));
    }
}
