/*
 * Carries one measurement result kind and an optional payload from the parsers to subscribers of
 * the default greenrobot EventBus. The static post helpers build an event, attach the boxed value
 * and post it. Subscribers read getResultType to decide how to cast getData.
 */
package com.pelsalio.chealth.ble.biochem;

import de.greenrobot.event.EventBus;

public class BiochemResultEvent {

    private BiochemResultKind resultType;
    /**
     * Boxed Float for the GLU, UA and CHOL kinds, Integer for RESULT_SAVE, and null when no
     * payload was given.
     */
    private Object data;


    public BiochemResultEvent(BiochemResultKind type) {
        super();
        this.resultType = type;
    }

    private static void postEvent(final BiochemResultKind type) {
        postEventWithData(type, null);
    }

    /**
     * A null payload leaves data unset, so getData returns null.
     */
    private static void postEventWithData(final BiochemResultKind type, final Object data) {
        BiochemResultEvent evt = new BiochemResultEvent(type);
        evt.setResultType(type);
        if (data != null) {
            evt.setData(data);
        }
        // Delivers the event to subscribers registered on the process-wide default bus.
        EventBus.getDefault().post(evt);
    }

    public static void postGlucose(float glu) {
        postEventWithData(BiochemResultKind.RESULT_GLU, glu);
    }

    public static void postUricAcid(float ua) {
        postEventWithData(BiochemResultKind.RESULT_UA, ua);
    }

    public static void postCholesterol(float chol) {
        postEventWithData(BiochemResultKind.RESULT_CHOL, chol);
    }

    /**
     * The int bgtype is boxed to Integer as the payload.
     */
    public static void postSave(int bgtype) {
        postEventWithData(BiochemResultKind.RESULT_SAVE, bgtype);
    }

    // ---------------------------- GETTER SETTER --------------------------------------

    public BiochemResultKind getResultType() {
        return resultType;
    }

    public void setResultType(BiochemResultKind resultType) {
        this.resultType = resultType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public enum BiochemResultKind {
        RESULT_GLU,
        RESULT_UA,
        RESULT_CHOL,
        RESULT_SAVE
    }
}
