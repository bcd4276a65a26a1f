/*
 * One mission item for a target: a command with four parameters, x, y and z, its seq, frame, and
 * current and autocontinue values; id 39, length 37.
 */
package com.MAVLink.Messages;

public class msg_mission_item extends IMAVLinkMessage {
    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float x;
    public float y;
    public float z;
    public short seq;
    public short command;
    public int target_system;
    public int target_component;
    public int frame;
    public int current;
    public int autocontinue;

    public msg_mission_item() {
        super(39, 37);
    }
}
