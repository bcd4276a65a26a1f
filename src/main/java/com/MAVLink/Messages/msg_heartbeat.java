/*
 * Heartbeat with vehicle type, autopilot, base and custom mode, system status and mavlink_version;
 * id 0, 9-byte payload.
 */
package com.MAVLink.Messages;

public class msg_heartbeat extends IMAVLinkMessage {
    public long custom_mode;
    public MAVLink.MAV_TYPE type;
    public MAVLink.MAV_AUTOPILOT autopilot;
    public int base_mode;
    public int system_status;
    public int mavlink_version;

    public msg_heartbeat() {
        super(0, 9);
    }
}
