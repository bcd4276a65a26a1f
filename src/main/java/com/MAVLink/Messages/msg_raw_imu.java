/*
 * Raw accelerometer, gyro and magnetometer readings, three short axes each; id 27, 26-byte
 * payload.
 */
package com.MAVLink.Messages;

public class msg_raw_imu extends IMAVLinkMessage {
    public short xacc;
    public short yacc;
    public short zacc;
    public short xgyro;
    public short ygyro;
    public short zgyro;
    public short xmag;
    public short ymag;
    public short zmag;

    public msg_raw_imu() {
        super(27, 26);
    }
}
