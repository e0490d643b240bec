/*
 * Carries a blood-pressure result kind and an optional payload to subscribers of the default
 * greenrobot EventBus. postResult attaches a raw frame from the parser, and postSave posts with no
 * payload.
 */
package com.pelsalio.chealth.ble.bloodpressure;

import de.greenrobot.event.EventBus;

public class BloodPressureResultEvent {

    private BloodPressureResultKind resultType;
    /**
     * Holds the raw frame byte array for RESULT and stays null for RESULT_SAVE.
     */
    private Object data;


    public BloodPressureResultEvent(BloodPressureResultKind type) {
        super();
        this.resultType = type;
    }

    /**
     * Used by postSave; it posts with no payload, so data stays null.
     */
    private static void postEvent(final BloodPressureResultKind type) {
        postEventWithData(type, null);
    }

    private static void postEventWithData(final BloodPressureResultKind type, final Object data) {
        BloodPressureResultEvent evt = new BloodPressureResultEvent(type);
        evt.setResultType(type);
        if (data != null) {
            evt.setData(data);
        }

        EventBus.getDefault().post(evt);

    }

    /**
     * The array is attached as given rather than copied, so every subscriber sees the same bytes.
     */
    public static void postResult(byte[] packet) {
        postEventWithData(BloodPressureResultKind.RESULT, packet);
    }

    public static void postSave() {
        postEvent(BloodPressureResultKind.RESULT_SAVE);
    }


    public BloodPressureResultKind getResultType() {
        return resultType;
    }

    public void setResultType(BloodPressureResultKind resultType) {
        this.resultType = resultType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public enum BloodPressureResultKind {
        RESULT,
        RESULT_SAVE
    }
}
