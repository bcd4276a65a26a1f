/*
 * Control frame with yaw, alt and eight raw channel values for a target system and component;
 * message id 200, 26-byte payload.
 */
package com.MAVLink.Messages;

public class msg_mobile_control extends IMAVLinkMessage {
    public float yaw;
    public float alt;
    public short chan1_raw;
    public short chan2_raw;
    public short chan3_raw;
    public short chan4_raw;
    public short chan5_raw;
    public short chan6_raw;
    public short chan7_raw;
    public short chan8_raw;
    public int target_system;
    public int target_component;

    public msg_mobile_control() {
        super(200, 26);
    }
}
