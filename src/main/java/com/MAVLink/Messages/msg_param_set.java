/*
 * Sets a parameter's value and type on a target, named by a 16-byte id; id 23, length 23.
 */
package com.MAVLink.Messages;

public class msg_param_set extends IMAVLinkMessage {
    public float param_value;
    public int target_system;
    public int target_component;
    public byte[] param_id = new byte[16];
    public int param_type;

    public msg_param_set() {
        super(23, 23);
    }
}
