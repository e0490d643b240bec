/*
 * Wraps the default greenrobot EventBus. Every post method wraps its payload in the single Event
 * type, which holds any data object plus an optional string tag in message. Subscribers therefore
 * tell events apart by getMessage() or by the data type.
 */
package com.pelsalio.chealth.helper;

import de.greenrobot.event.EventBus;

public class EventBusHelper {

    /**
     * shortcut for {@link EventBus#register(Object)}
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /**
     * shortcut for {@link EventBus#unregister(Object)}
     */
    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * shortcut for {@link EventBus#post(Object)}
     *
     * @param data     任意对象
     * @param tagEvent 事件标记
     */
    public static void postWithData(Object data, String tagEvent) {
        EventBus.getDefault().post(new Event(data, tagEvent));
    }

    public static void postEvent(Object data) {
        // message stays null here, so subscribers that compare tags must allow for a null message.
        EventBus.getDefault().post(new Event(data));
    }

    public static void postMessage(String tagEvent) {
        // The data is an empty string, so getData() returns "" rather than null for tag-only
        // events.
        EventBus.getDefault().post(new Event("", tagEvent));
    }

    /**
     * Event is mutable through its setters, so a subscriber that changes it affects what later
     * subscribers of the same post see.
     */
    public static class Event {
        private String message;

        private Object data;

        public Event(Object data, String message) {
            this.data = data;
            this.message = message;
        }

        public Event(Object data) {
            this.data = data;
        }

        public Object getData() {
            return this.data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public String getMessage() {
            return this.message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
