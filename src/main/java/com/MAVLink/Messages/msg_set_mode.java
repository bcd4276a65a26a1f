/*
 * Sets base and custom mode on a target system; id 11, length 6.
 */
package com.MAVLink.Messages;

public class msg_set_mode extends IMAVLinkMessage {
    public int custom_mode;
    public int target_system;
    public int base_mode;

    public msg_set_mode() {
        super(11, 6);
    }
}
