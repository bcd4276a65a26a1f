/*
 * Gives a target the count of mission items; id 44, 4-byte payload.
 */
package com.MAVLink.Messages;

public class msg_mission_count extends IMAVLinkMessage {
    public short count;
    public int target_system;
    public int target_component;

    public msg_mission_count() {
        super(44, 4);
    }
}
