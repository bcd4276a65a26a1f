/*
 * Reports one parameter: its value, type, 16-byte id and index, and the total count; id 22, length
 * 25.
 */
package com.MAVLink.Messages;

public class msg_param_value extends IMAVLinkMessage {
    public float param_value;
    public short param_count;
    public short param_index;
    public byte[] param_id = new byte[16];
    public int param_type;

    public msg_param_value() {
        super(22, 25);
    }
}
