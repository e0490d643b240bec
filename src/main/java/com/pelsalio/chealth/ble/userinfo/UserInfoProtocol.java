/*
 * Sends the current user's profile packet and forwards the device's replies. startTimer builds the
 * packet from UserConfig and sends it once. receive hands bytes to the base handler, then posts
 * any with 0x12 at index 3 as a RESULT event, without the header check that isValid makes. The
 * outgoing packet has 0x10 at that index.
 */
package com.pelsalio.chealth.ble.userinfo;

import com.bluetooth.chealth.oldBlue.connection.BleConnection;
import com.pelsalio.chealth.ble.BleCommandHandler;

import framework.aid.UserConfig;

public class UserInfoProtocol extends BleCommandHandler {

    public UserInfoProtocol(BleConnection connection) {
        super.setConnection(connection);
    }

    @Override
    protected void onTimeout(int count) {
    }

    @Override
    protected int minLength() {
        return UserInfoPacket.PACKET_LENGTH;
    }

    @Override
    protected boolean isValid(byte[] bytes) {
        return bytes[0] == UserInfoPacket.HEADER;
    }

    @Override
    protected int getPacketLength(byte[] bytes) {
        return UserInfoPacket.PACKET_LENGTH;
    }

    @Override
    protected void onPacket(byte[] bytes) {

    }

    @Override
    public synchronized void receive(byte[] bytes) {
        super.receive(bytes);
        if (bytes[3] == 0x12)
            UserInfoEvent.postResult(bytes);
    }

    // sends the current user's profile to the device
    public void startTimer() {
        byte[] cmd = UserInfoPacket.build(UserConfig.getInstance().getUser());
        send(cmd);
    }
}
