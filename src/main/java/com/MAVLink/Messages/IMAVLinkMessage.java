package com.MAVLink.Messages;

import java.io.Serializable;

/**
 * Base of every frame payload: messageType is the id used by receivedByte and createMessage,
 * messageLength the payload length written into byte 1 of an outgoing frame.
 */
public abstract class IMAVLinkMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    public int messageType;
    public int messageLength;

    /**
     * Subclasses pass their id and payload length here. createMessage sizes the whole outgoing
     * frame from messageLength alone.
     */
    protected IMAVLinkMessage(int messageType, int messageLength) {
        this.messageType = messageType;
        this.messageLength = messageLength;
    }
}
