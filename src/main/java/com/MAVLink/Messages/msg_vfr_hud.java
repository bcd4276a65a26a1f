/*
 * HUD values: airspeed, groundspeed, alt, climb, heading and throttle; id 74, 20-byte payload.
 */
package com.MAVLink.Messages;

public class msg_vfr_hud extends IMAVLinkMessage {
    public float airspeed;
    public float groundspeed;
    public float alt;
    public float climb;
    public int heading;
    public int throttle;

    public msg_vfr_hud() {
        super(74, 20);
    }
}
