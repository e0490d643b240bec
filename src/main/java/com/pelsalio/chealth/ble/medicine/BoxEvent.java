/*
 * Wraps box state changes in BoxEvent objects and publishes them on the default greenrobot
 * EventBus, where any registered subscriber receives a BoxEvent and reads its type and optional
 * payload. Each public post method fixes its own payload type: Boolean for BINDED, Unbind and
 * Reminded, a String address for BIND_OTHER, a MediRemind for Set_Reminding, and no payload for
 * the rest.
 */
package com.pelsalio.chealth.ble.medicine;

import com.pelsalio.chealth.bean.MediRemind;

import de.greenrobot.event.EventBus;

/**
 * 盒子相關事件
 */
public class BoxEvent {

    private BoxEventType type;
    private Object payload;

    public BoxEvent(BoxEventType type) {
        this.type = type;
    }

    /**
     * 发送无内容事件
     *
     * @param type
     */
    private static void postEvent(BoxEventType type) {
        post(type, null);
    }

    /**
     * 发送事件
     *
     * @param type
     */
    private static void post(BoxEventType type, Object payload) {
        // The constructor already sets the type, so setType repeats it; a null payload leaves the
        // field null, which is how subscribers recognise events that carry no payload.
        BoxEvent o = new BoxEvent(type);
        o.setType(type);
        if (payload != null) {
            o.setPayload(payload);
        }

        EventBus.getDefault().post(o);
    }

    /**
     * 绑定中
     *
     */
    public static void postBinding() {
        postEvent(BoxEventType.BINDING);
    }

    /**
     * 解綁成功
     *
     * @param result
     */
    public static void postUnbind(boolean result) {
        // The boolean is boxed, so subscribers cast the payload to Boolean.
        post(BoxEventType.Unbind, result);
    }

    /**
     * 设置服药計劃Box绑定返回
     *
     * @param result
     */
    public static void postBinded(boolean result) {
        post(BoxEventType.BINDED, result);
    }

    /***
     * 綁定其它設備
     *
     * @param address
     */
    public static void postBindOther(String address) {
        // The address string is passed on unchanged as the payload.
        post(BoxEventType.BIND_OTHER, address);
    }

    public static void postBindEmpty() {
        postEvent(BoxEventType.BIND_EMPTY);
    }

    /**
     * 设置服药計劃
     *
     * @param result
     */
    public static void postSetReminding(MediRemind result) {
        post(BoxEventType.Set_Reminding, result);
    }

    /**
     * 设置服药計劃Box绑定返回
     *
     * @param result
     */
    public static void postReminded(boolean result) {
        post(BoxEventType.Reminded, result);
    }

    /**
     * Cmd_Fair
     */
    public static void postCmdFair() {
        postEvent(BoxEventType.Cmd_Fair);
    }

    /**
     * 盒子事件类型
     */
    public enum BoxEventType {
        BINDED, // 设置服药計劃Box绑定返回
        BIND_OTHER, // 設置盒子已被其它設備綁定
        BIND_EMPTY, // 還沒綁定
        Unbind, // 解绑
        Reminded, // 提醒
        BINDING, // 绑定中...

        Set_Reminding,
        Cmd_Fair;
    }

    public BoxEventType getType() {
        return type;
    }

    public void setType(BoxEventType type) {
        this.type = type;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
