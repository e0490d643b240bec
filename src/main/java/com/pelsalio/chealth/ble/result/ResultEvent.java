/*
 * EventBus message for result packets. postResult wraps the received bytes under RESULT, and
 * postResultSave posts RESULT_SAVE with null data. Subscribers receive data as Object and cast it
 * to byte[].
 */
package com.pelsalio.chealth.ble.result;

import de.greenrobot.event.EventBus;

public class ResultEvent {

    private EventType type;
    private Object data;

    public ResultEvent(EventType type) {
        this.type = type;
    }

    private static void postWithType(EventType type) {
        postEvent(type, null);
    }

    private static void postEvent(EventType type, Object data) {
        ResultEvent event = new ResultEvent(type);
        event.setType(type);
        if (data != null) event.setData(data);
        EventBus.getDefault().post(event);
    }

    public static void postResult(byte[] data) {
        postEvent(EventType.RESULT, data);
    }

    public static void postResultSave() {
        postWithType(EventType.RESULT_SAVE);
    }

    public EventType getType() {
        return type;
    }

    public void setType(EventType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public enum EventType {
        RESULT, RESULT_SAVE
    }
}
