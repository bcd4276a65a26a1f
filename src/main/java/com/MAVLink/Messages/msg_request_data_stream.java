/*
 * Asks a target to start or stop one data stream at a given rate; id 66, 6-byte payload.
 */
package com.MAVLink.Messages;

public class msg_request_data_stream extends IMAVLinkMessage {
    public MAVLink.MAV_DATA_SPEED req_message_rate;
    public MAVLink.MAV_DATA_STREAM req_stream_id;
    public int start_stop;
    public int target_system;
    public int target_component;

    public msg_request_data_stream() {
        super(66, 6);
    }
}
