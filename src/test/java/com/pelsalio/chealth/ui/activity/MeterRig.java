package com.pelsalio.chealth.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelsalio.chealth.R;
import com.pelsalio.chealth.stub.Radio;

import java.util.ArrayList;
import java.util.List;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * DeviceRig for the four meter screens: the screen started by class name the way the Home tile and
 * the Bluetooth tips page start it, a device heard by the LE scanner, the service the screen started
 * run, and the screen's texts read back. As a test rule it starts before each test and stops after.
 */
class MeterRig extends DeviceRig implements TestRule {

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                start();
                try {
                    base.evaluate();
                } finally {
                    stop();
                }
            }
        };
    }

    void start() throws Exception {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Screens of earlier tests leave their listeners with the client.
        com.pelsalio.chealth.helper.bluetooth.BluetoothClient.getInstance().release();
        start(1);
    }

    /** What TabMainHomeFragment/BluetoothTipsActivity do: start the screen by its class name. */
    <T extends Activity> T open(Class<T> cls) {
        main.get().startActivity(new Intent().setClassName(main.get(), "com.pelsalio.chealth.ui.activity." + cls.getSimpleName()));
        return next(cls);
    }

    /** A device advertising the name is heard by every running LE scan. */
    void hear(String address, String name) {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)).setName(name);
        Radio.hear(address, name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the service the app asked to start last, as the system would. */
    void runStartedService(Class<? extends Service> cls) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
        if (intent == null) {
            throw new AssertionError("not started: " + cls.getSimpleName());
        }
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
    }

    void tab(int i) {
        ((ViewGroup) screen.get().findViewById(R.id.tab_layout)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    List<String> tabs() {
        ViewGroup g = screen.get().findViewById(R.id.tab_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            out.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return out;
    }

    String title() {
        return ((TextView) screen.get().findViewById(R.id.tv_bar_title)).getText().toString();
    }

    /** The shown rows of the visible history list: each row's texts joined by "|". */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        for (View v : visible(R.id.recyclerView)) {
            RecyclerView list = (RecyclerView) v;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.tv_time) == null) {
                    continue;
                }
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                if (row.length() > 0) {
                    out.add(row.toString());
                }
            }
        }
        return out;
    }

    /** The views with the id inside the shown fragment (the tabs share layouts). */
    List<View> visible(int id) {
        List<View> out = new ArrayList<>();
        find(screen.get().findViewById(R.id.frame), id, out);
        return out;
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static JsonObject record(long createAt, String... keyValues) {
        JsonObject o = new JsonObject();
        o.addProperty("create_at", String.valueOf(createAt));
        for (int i = 0; i < keyValues.length; i += 2) {
            o.addProperty(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }
}
