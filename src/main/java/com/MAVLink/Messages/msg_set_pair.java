/*
 * Carries pair, TxID and RxID; message id 201, 9-byte payload.
 */
package com.MAVLink.Messages;

public class msg_set_pair extends IMAVLinkMessage {
    public byte pair;
    public int TxID;
    public int RxID;

    public msg_set_pair() {
        super(201, 9);
    }
}
