/*
 * Long command for a target system and component: seven float parameters, a command number and a
 * confirmation field; message id 76, 33-byte payload.
 */
package com.MAVLink.Messages;

public class msg_command_long extends IMAVLinkMessage {
    public float param1;
    public float param2;
    public float param3;
    public float param4;
    public float param5;
    public float param6;
    public float param7;
    public short command;
    public int target_system;
    public int target_component;
    public int confirmation;

    public msg_command_long() {
        super(76, 33);
    }
}
