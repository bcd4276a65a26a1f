/*
 * Attitude angles roll, pitch and yaw; message id 30 with a 28-byte payload.
 */
package com.MAVLink.Messages;

public class msg_attitude extends IMAVLinkMessage {
    public float roll;
    public float pitch;
    public float yaw;

    public msg_attitude() {
        super(30, 28);
    }
}
