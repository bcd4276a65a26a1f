/*
 * GPS position as integer lat, lon and alt, with fix type and visible satellites; id 24, length
 * 30.
 */
package com.MAVLink.Messages;

public class msg_gps_raw_int extends IMAVLinkMessage {
    public int lat;
    public int lon;
    public int alt;
    public int fix_type;
    public int satellites_visible;

    public msg_gps_raw_int() {
        super(24, 30);
    }
}
