/*
 * Asks a target for its mission list; id 43, 2-byte payload.
 */
package com.MAVLink.Messages;

public class msg_mission_request_list extends IMAVLinkMessage {
    public int target_system;
    public int target_component;

    public msg_mission_request_list() {
        super(43, 2);
    }
}
