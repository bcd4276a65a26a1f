/*
 * Asks a target for one parameter by index or 16-byte id; id 20, length 20.
 */
package com.MAVLink.Messages;

public class msg_param_request_read extends IMAVLinkMessage {
    public short param_index;
    public int target_system;
    public int target_component;
    public byte[] param_id = new byte[16];

    public msg_param_request_read() {
        super(20, 20);
    }
}
