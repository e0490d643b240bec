/*
 * Enumerates device connection states, including bind, error and timeout outcomes.
 */
package com.bluetooth.chealth.oldBlue;

public enum ConnectionState {
    //NotFound：无法找到装备
    NotFound,
    //NotSupported：无法接入装备
    NotSupported,
    //Disconnected:未接入装备
    Disconnected,
    //Connected:已接入装备
    Connected,
    //Ready:可以使用
    Ready,
    Bind,
    Err,
    TimeOut
}
