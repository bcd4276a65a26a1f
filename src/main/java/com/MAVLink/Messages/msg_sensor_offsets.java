/*
 * Sensor calibration data: magnetic declination, raw pressure and temperature, gyro and accel
 * calibration per axis, and three magnetometer offsets; id 150, length 42.
 */
package com.MAVLink.Messages;

public class msg_sensor_offsets extends IMAVLinkMessage {
    public float mag_declination;
    public int raw_press;
    public int raw_temp;
    public float gyro_cal_x;
    public float gyro_cal_y;
    public float gyro_cal_z;
    public float accel_cal_x;
    public float accel_cal_y;
    public float accel_cal_z;
    public short mag_ofs_x;
    public short mag_ofs_y;
    public short mag_ofs_z;

    public msg_sensor_offsets() {
        super(150, 42);
    }
}
