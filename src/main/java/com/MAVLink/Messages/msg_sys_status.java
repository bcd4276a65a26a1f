/*
 * Battery voltage, current and remaining charge from system status; id 1, 31-byte payload.
 */
package com.MAVLink.Messages;

public class msg_sys_status extends IMAVLinkMessage {
    public int voltage_battery;
    public int current_battery;
    public int battery_remaining;

    public msg_sys_status() {
        super(1, 31);
    }
}
