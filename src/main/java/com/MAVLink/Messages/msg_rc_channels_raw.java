/*
 * Raw RC channel report with no fields of its own; id 35, length 22.
 */
package com.MAVLink.Messages;

public class msg_rc_channels_raw extends IMAVLinkMessage {

    public msg_rc_channels_raw() {
        super(35, 22);
    }
}
