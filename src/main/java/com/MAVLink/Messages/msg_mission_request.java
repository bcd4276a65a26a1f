/*
 * Asks a target for the mission item numbered seq; id 40, 4-byte payload.
 */
package com.MAVLink.Messages;

public class msg_mission_request extends IMAVLinkMessage {
    public short seq;
    public int target_system;
    public int target_component;

    public msg_mission_request() {
        super(40, 4);
    }
}
