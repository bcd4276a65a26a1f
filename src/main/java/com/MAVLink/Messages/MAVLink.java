/*
 * Decodes incoming MAVLink-style packets and builds outgoing ones for a ground station, and keeps
 * the latest vehicle telemetry in static fields. receivedByte takes one framed packet and checks
 * it against minPacketLength for its message id. It then reads payload fields at fixed offsets
 * into a message object, and for several ids it also updates shared statics such as system id,
 * flight mode, armed flag, battery voltage, GPS position and RC inputs. createMessage goes the
 * other way: it fills a six-byte header and the payload offsets, then appends an X.25 checksum
 * from crc_calculate and crc_accumulate plus a per-id byte from MAVLINK_MESSAGE_CRCS. The enums
 * pair names with wire numbers, lookup helpers turn numbers back into constants, and the Calc
 * methods give flat-earth distance and bearing between map points.
 */
package com.MAVLink.Messages;

import com.elralio.gcs_gm.Global;
import com.google.android.gms.maps.model.LatLng;

/**
 * Every member is static, so one process-wide copy of the protocol tables, the outgoing sequence
 * counter and the latest telemetry exists, and each matching packet overwrites it for all readers.
 */
public class MAVLink {
    /**
     * Vehicle types as carried in byte 10 of a heartbeat; receivedByte maps that byte back with
     * get_MAV_TYPE and createMessage writes getValue() as a single byte. ENUM_END holds 18, so
     * get_MAV_TYPE(18) returns ENUM_END rather than null.
     */
    public enum MAV_TYPE {
        /**
         * Generic micro air vehicle.
         */
        GENERIC(0),
        /**
         * Fixed wing aircraft.
         */
        FIXED_WING(1),
        /**
         * Quadrotor
         */
        QUADROTOR(2),
        /**
         * Coaxial helicopter
         */
        COAXIAL(3),
        /**
         * Normal helicopter with tail rotor.
         */
        HELICOPTER(4),
        /**
         * Ground installation
         */
        ANTENNA_TRACKER(5),
        /**
         * Operator control unit / ground control station
         */
        GCS(6),
        /**
         * Airship, controlled
         */
        AIRSHIP(7),
        /**
         * Free balloon, uncontrolled
         */
        FREE_BALLOON(8),
        /**
         * Rocket
         */
        ROCKET(9),
        /**
         * Ground rover
         */
        GROUND_ROVER(10),
        /**
         * Surface vessel, boat, ship
         */
        SURFACE_BOAT(11),
        /**
         * Submarine
         */
        SUBMARINE(12),
        /**
         * Hexarotor
         */
        HEXAROTOR(13),
        /**
         * Octorotor
         */
        OCTOROTOR(14),
        /**
         * Tricopter
         */
        TRICOPTER(15),
        /**
         * Flapping wing
         */
        FLAPPING_WING(16),
        /**
         * Kite
         */
        KITE(17),
        ENUM_END(18);

        private int desc;

        MAV_TYPE(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Flight modes keyed by the heartbeat's custom_mode number; receivedByte converts custom_mode
     * with get_ac2modes and GetModeStr turns a constant into a display label. A custom_mode
     * outside 0–11 has no constant here and yields null.
     */
    public enum ac2modes {
        STABILIZE(0),
        ACRO(1),
        ALT_HOLD(2),
        AUTO(3),
        GUIDED(4),
        LOITER(5),
        RTL(6),
        CIRCLE(7),
        POSITION(8),
        LAND(9),
        OF_LOITER(10),
        TOY(11);
        private int desc;

        ac2modes(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Autopilot kinds found in heartbeat byte 11, decoded with get_MAV_AUTOPILOT and encoded as
     * one byte by createMessage; 13 maps to ENUM_END and any other unlisted number to null.
     */
    public enum MAV_AUTOPILOT {
        /**
         * Generic autopilot, full support for everything.
         */
        GENERIC(0),
        /**
         * PIXHAWK autopilot.
         */
        PIXHAWK(1),
        /**
         * SLUGS autopilot.
         */
        SLUGS(2),
        /**
         * ArduPilotMega / ArduCopter.
         */
        ARDUPILOTMEGA(3),
        /**
         * OpenPilot.
         */
        OPENPILOT(4),
        /**
         * Generic autopilot only supporting simple waypoints.
         */
        GENERIC_WAYPOINTS_ONLY(5),
        /**
         * Generic autopilot supporting waypoints and other simple navigation commands.
         */
        GENERIC_WAYPOINTS_AND_SIMPLE_NAVIGATION_ONLY(6),
        /**
         * Generic autopilot supporting the full mission command set.
         */
        GENERIC_MISSION_FULL(7),
        /**
         * No valid autopilot, e.g. a GCS or other MAVLink component.
         */
        INVALID(8),
        /**
         * PPZ UAV.
         */
        PPZ(9),
        /**
         * UAV Dev Board.
         */
        UDB(10),
        /**
         * FlexiPilot.
         */
        FP(11),
        /**
         * PX4 Autopilot.
         */
        PX4(12),

        ENUM_END(13);
        private int desc;

        MAV_AUTOPILOT(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Fix quality numbers 0–3; receivedByte keeps the raw fix_type in the static int
     * GPS_Fix_Status rather than in this enum, and get_GPS_Status turns such an int into a label.
     */
    public enum GPS_FIX_STATUS {
        NOGPS(0),
        NO_FIX(1),
        /**
         * 2D fix.
         */
        GPS_2D_FIX(2),
        /**
         * 3D fix
         */
        GPS_3D_FIX(3);

        private int desc;

        GPS_FIX_STATUS(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Each flag below ENUM_END is one bit of the heartbeat base_mode byte; receivedByte tests
     * SAFETY_ARMED with a bitwise AND, so the other bits in base_mode have no effect on the armed
     * result.
     */
    public enum MAV_MODE_FLAG {
        /**
         * 0b00000001 Reserved for future use.
         */
        CUSTOM_MODE_ENABLED(1),
        /**
         * 0b00000010 system has a test mode enabled. This flag is intended for temporary system tests and should not be
         * used
         * for stable implementations.
         */
        TEST_ENABLED(2),
        /**
         * 0b00000100 autonomous mode enabled, system finds its own goal positions. Guided flag can be set or not,
         * depends
         * on the actual implementation.
         */
        AUTO_ENABLED(4),
        /**
         * 0b00001000 guided mode enabled, system flies MISSIONs / mission items.
         */
        GUIDED_ENABLED(8),
        /**
         * 0b00010000 system stabilizes electronically its attitude (and optionally position). It needs however further
         * control inputs to move around.
         */
        STABILIZE_ENABLED(16),
        /**
         * 0b00100000 hardware in the loop simulation. All motors / actuators are blocked, but internal software is full
         * operational.
         */
        HIL_ENABLED(32),
        /**
         * 0b01000000 remote control input is enabled.
         */
        MANUAL_INPUT_ENABLED(64),
        /**
         * 0b10000000 MAV safety set to armed. Motors are enabled / running / can start. Ready to fly.
         */
        SAFETY_ARMED(128),
        ENUM_END(129);

        private int desc;

        MAV_MODE_FLAG(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Stream ids for a data-stream request; createMessage writes req_stream_id.getValue() as the
     * single byte at payload offset 10, so every constant has to fit in 0–255.
     */
    public enum MAV_DATA_STREAM {
        /**
         * Enable all data streams.
         */
        ALL(0),
        /**
         * Enable IMU_RAW, GPS_RAW, GPS_STATUS packets.
         */
        RAW_SENSORS(1),
        /**
         * Enable GPS_STATUS, CONTROL_STATUS, AUX_STATUS.
         */
        EXTENDED_STATUS(2),
        /**
         * Enable RC_CHANNELS_SCALED, RC_CHANNELS_RAW, SERVO_OUTPUT_RAW.
         */
        RC_CHANNELS(3),
        /**
         * Enable ATTITUDE_CONTROLLER_OUTPUT, POSITION_CONTROLLER_OUTPUT, NAV_CONTROLLER_OUTPUT.
         */
        RAW_CONTROLLER(4),
        /**
         * Enable LOCAL_POSITION, GLOBAL_POSITION, GLOBAL_POSITION_SETPOINT.
         */
        POSITION(6),
        /**
         * Dependent on the autopilot
         */
        EXTRA1(10),
        /**
         * Dependent on the autopilot
         */
        EXTRA2(11),
        /**
         * Dependent on the autopilot
         */
        EXTRA3(12),
        ENUM_END(13),
        GHOST_STREAM(15);

        private int desc;

        MAV_DATA_STREAM(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Request rates for a data-stream request; createMessage splits getValue() into a low byte at
     * offset 6 and a high byte at offset 7, e.g. rate30 goes out as 0x1E then 0x00.
     */
    public enum MAV_DATA_SPEED {

        rate30(30),
        rateattitude(10),
        rate9(9),
        rate8(8),
        rate7(7),
        rate6(6),
        rate5(5),
        rate4(4),
        rateposition(3),
        /**
         * ratestatus, ratesensors and raterc are distinct constants that carry the same rate 2, so
         * comparing constants tells them apart while comparing getValue() does not.
         */
        ratestatus(2),
        ratesensors(2),
        raterc(2),
        rateslow(1),
        rate0(0);

        private int desc;

        MAV_DATA_SPEED(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Component ids as one-byte numbers; all listed values are 0–251, so a (byte) cast keeps their
     * bit pattern even though Java shows those above 127 as negative bytes.
     */
    public enum MAV_COMPONENT {
        /**
         * Target id (target_component) used to broadcast messages to all components of the receiving system.
         */
        MAV_COMP_ID_ALL(0),
        MAV_COMP_ID_CAMERA(100),
        MAV_COMP_ID_SERVO1(140),
        MAV_COMP_ID_SERVO2(141),
        MAV_COMP_ID_SERVO3(142),
        MAV_COMP_ID_SERVO4(143),
        MAV_COMP_ID_SERVO5(144),
        MAV_COMP_ID_SERVO6(145),
        MAV_COMP_ID_SERVO7(146),
        MAV_COMP_ID_SERVO8(147),
        MAV_COMP_ID_SERVO9(148),
        MAV_COMP_ID_SERVO10(149),
        MAV_COMP_ID_SERVO11(150),
        MAV_COMP_ID_SERVO12(151),
        MAV_COMP_ID_SERVO13(152),
        MAV_COMP_ID_SERVO14(153),
        MAV_COMP_ID_MAPPER(180),
        /**
         * MAVLink server running on a groundstation; used as the sender component of outgoing packets.
         */
        MAV_COMP_ID_MISSIONPLANNER(190),
        /**
         * Path planner module.
         */
        MAV_COMP_ID_PATHPLANNER(195),
        /**
         * Inertial measurement unit (1).
         */
        MAV_COMP_ID_IMU(200),
        /**
         * Inertial measurement unit (2).
         */
        MAV_COMP_ID_IMU_2(201),
        /**
         * Inertial measurement unit (3).
         */
        MAV_COMP_ID_IMU_3(202),
        /**
         * GPS.
         */
        MAV_COMP_ID_GPS(220),
        /**
         * Communication link bridge from UDP to serial.
         */
        MAV_COMP_ID_UDP_BRIDGE(240),
        /**
         * Communication link bridge from serial to serial.
         */
        MAV_COMP_ID_UART_BRIDGE(241),
        /**
         * System control.
         */
        MAV_COMP_ID_SYSTEM_CONTROL(250),
        ENUM_END(251);

        private int desc;

        MAV_COMPONENT(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Mission and command-long command numbers; they travel in a two-byte field (offsets 34–35 in
     * command_long, 36–37 in mission_item), which is why values such as 300 and 400 fit.
     */
    public enum MAV_CMD {
        /**
         * Navigate to waypoint.
         */
        WAYPOINT(16),
        /**
         * Loiter around this waypoint an unlimited amount of time
         */
        LOITER_UNLIM(17),
        /**
         * Loiter around this waypoint for X turns
         */
        LOITER_TURNS(18),
        /**
         * Loiter around this waypoint for X seconds
         */
        LOITER_TIME(19),
        /**
         * Return to launch location
         */
        RETURN_TO_LAUNCH(20),
        /**
         * Land at location.
         */
        LAND(21),
        /**
         * Takeoff from ground / hand.
         */
        TAKEOFF(22),

        /**
         * Sets the region of interest (ROI) for a sensor set or the vehicle itself.
         */
        ROI(80),
        /**
         * Control autonomous path planning on the MAV.
         */
        PATHPLANNING(81),
        /**
         * NOP - marks the upper limit of the NAV commands in the enumeration.
         */
        LAST(95),

        /**
         * Delay mission state machine.
         */
        CONDITION_DELAY(112),
        /**
         * Ascend/descend to target altitude at specified rate. Delay mission state machine until desired altitude
         * reached.
         */
        CONDITION_CHANGE_ALT(113),
        /**
         * Delay mission state machine until within desired distance of next NAV point.
         */
        CONDITION_DISTANCE(114),
        /**
         * Reach a certain target angle.
         */
        CONDITION_YAW(115),
        /**
         * NOP - This command is only used to mark the upper limit of the CONDITION commands in the enumeration.
         */
        CONDITION_LAST(159),

        /**
         * Set system mode.
         */
        DO_SET_MODE(176),
        /**
         * Jump to the desired command in the mission list.  Repeat this action only the specified number of times
         */
        DO_JUMP(177),
        /**
         * Change speed and/or throttle set points.
         */
        DO_CHANGE_SPEED(178),
        /**
         * Changes the home location either to the current location or a specified location.
         */
        DO_SET_HOME(179),
        /**
         * Set a system parameter.  Caution!  Use of this command requires knowledge of the numeric enumeration
         * value
         * of the parameter.
         */
        DO_SET_PARAMETER(180),
        /**
         * Set a relay to a condition.
         */
        DO_SET_RELAY(181),
        /**
         * Cycle a relay on and off for a desired number of cycles with a desired period.
         */
        DO_REPEAT_RELAY(182),
        /**
         * Set a servo to a desired PWM value.
         */
        DO_SET_SERVO(183),
        /**
         * Cycle a between its nominal setting and a desired PWM for a desired number of cycles with a desired period.
         */
        DO_REPEAT_SERVO(184),
        /**
         * Control onboard camera system.
         */
        DO_CONTROL_VIDEO(200),
        /**
         * Mission command to configure an on-board camera controller system.
         */
        DO_DIGICAM_CONFIGURE(202),
        /**
         * Mission command to control an on-board camera controller system.
         */
        DO_DIGICAM_CONTROL(203),
        /**
         * Mission command to configure a camera or antenna mount
         */
        DO_MOUNT_CONFIGURE(204),
        /**
         * Mission command to control a camera or antenna mount
         */
        DO_MOUNT_CONTROL(205),
        /**
         * NOP - This command is only used to mark the upper limit of the DO commands in the enumeration.
         */
        DO_LAST(240),

        /**
         * Trigger calibration.
         */
        PREFLIGHT_CALIBRATION(241),
        /**
         * Set sensor offsets.
         */
        PREFLIGHT_SET_SENSOR_OFFSETS(242),
        /**
         * Request storage of different parameter values and logs.
         */
        PREFLIGHT_STORAGE(245),
        /**
         * Request the reboot or shutdown of system components.
         */
        PREFLIGHT_REBOOT_SHUTDOWN(246),
        /**
         * Override current mission with command to
         * activate
         * go back
         * rewind
         * to waypoint x
         * to the given latitude and longitude
         */
        OVERRIDE_GOTO(252),
        /**
         * start mission from provided waypoint
         */
        MISSION_START(300),
        /**
         * Arms / Disarms a component
         */
        COMPONENT_ARM_DISARM(400),
        ENUM_END(401);

        private int desc;

        MAV_CMD(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }

    /**
     * Coordinate frame numbers carried in the frame byte of a mission item at offset 40;
     * get_MAV_FRAME maps a number back and returns null for anything above 5.
     */
    public enum MAV_FRAME {
        /**
         * MAV_FRAME_GLOBAL.
         */
        GLOBAL(0),
        /**
         * MAV_FRAME_LOCAL.
         */
        LOCAL_NED(1),
        /**
         * MAV_FRAME_MISSION.
         */
        MISSION(2),
        /**
         * MAV_FRAME_GLOBAL_RELATIVE_ALT.
         */
        GLOBAL_RELATIVE_ALT(3),
        /**
         * MAV_FRAME_LOCAL_ENU.
         */
        LOCAL_ENU(4),
        ENUM_END(5);

        private int desc;

        MAV_FRAME(int desc) {
            this.desc = desc;
        }

        public int getValue() {
            return desc;
        }
    }


    /**
     * Per-message-id byte folded into the checksum after all packet bytes in createMessage; it is
     * indexed by messageType, so ids must be 0–255, and entries the static block does not assign
     * stay 0.
     */
    public static byte MAVLINK_MESSAGE_CRCS[] = new byte[256];
    /**
     * Starting register value for crc_calculate; every checksum begins from 0xffff before any
     * packet byte is mixed in.
     */
    static int X25_INIT_CRC = 0xffff;
    static int X25_VALIDATE_CRC = 0xf0b8;

    /**
     * Radians-to-degrees factor, 180/π ≈ 57.2958, held as float; receivedByte multiplies attitude
     * angles by it, e.g. 1.5708 rad becomes about 90.0°. deg2rad is its reciprocal, about
     * 0.0174533.
     */
    public static float rad2deg = (float) (1.0f / (Math.PI / 180.0f));
    public static float deg2rad = (float) (1.0 / rad2deg);

    /**
     * Written as byte 0 of every packet createMessage builds; crc_calculate starts at index 1, so
     * this byte never enters the checksum.
     */
    public static byte MAVLink_STX = 25;
    /**
     * Sequence number for outgoing packets, written to byte 2 before being advanced; it runs 0, 1,
     * …, 255 and then wraps to 0.
     */
    static short packetcount = 0;
    // equatorial and polar earth radius in meters
    static long Rc = 6378137;
    /**
     * Both radii are long, so Rc - Rj is computed exactly as 21412 before the Calc methods promote
     * it to double.
     */
    static long Rj = 6356725;

    /**
     * Stays 0 until the first heartbeat arrives; no other message id updates it.
     */
    public static int CURRENT_SYSID = 0;
    public static int ARDUCOPTER_COMPONENT_ID = 0;
    /**
     * Raw fix_type from the latest message 24 packet, in the form get_GPS_Status expects.
     */
    public static int GPS_Fix_Status = 0;
    /**
     * Overwritten with the heartbeat's sequence byte each time, not incremented.
     */
    public static int recvpacketcount = 0;
    /**
     * Null before any heartbeat and whenever the latest custom_mode has no ac2modes match, so
     * readers must check for null before using it.
     */
    public static ac2modes mode;
    /**
     * True when bit 128 (SAFETY_ARMED) was set in the latest heartbeat's base_mode.
     */
    public static boolean armed;
    public static int satellites=0;
    /**
     * Latest GPS position in degrees from message 24; null until the first such packet.
     */
    public static LatLng myPos;
    /**
     * Derived in the message 1 branch of receivedByte and truncated to two decimals there.
     */
    public static float voltage_battery;
    /**
     * Throttle and alt below are copied from the latest VFR_HUD (message 74) packet.
     */
    public static int throttle;
    public static float alt;

    /**
     * Raw RC input channels, replaced together by each message 35 packet; the message object
     * returned for that id carries none of these values.
     */
    public static short ch1in;
    public static short ch2in;
    public static short ch3in;
    public static short ch4in;
    public static short ch5in;
    public static short ch6in;
    public static short ch7in;
    public static short ch8in;
    public static short ch1out = 1500;
    public static short ch2out = 1500;
    public static short ch3out = 1100;
    public static short ch4out = 1500;
    public static short ch5out = 1100;
    public static short ch6out = 1500;
    public static short ch7out = 1500;
    public static short ch8out = 1100;
    public static float LowVoltage = (float) 10.65;

    static {
        // Fills the per-id checksum bytes; ids not listed keep 0. Negative literals are the
        // signed-byte form of values above 127, and crc_accumulate masks with 0xFF, so they mix in
        // as 128–255.
        MAVLINK_MESSAGE_CRCS[0] = 50;
        MAVLINK_MESSAGE_CRCS[1] = 124;
        MAVLINK_MESSAGE_CRCS[2] = -119;
        MAVLINK_MESSAGE_CRCS[4] = -19;
        MAVLINK_MESSAGE_CRCS[5] = -39;
        MAVLINK_MESSAGE_CRCS[6] = 104;
        MAVLINK_MESSAGE_CRCS[7] = 119;
        MAVLINK_MESSAGE_CRCS[11] = 89;
        MAVLINK_MESSAGE_CRCS[20] = -42;
        MAVLINK_MESSAGE_CRCS[21] = -97;
        MAVLINK_MESSAGE_CRCS[22] = -36;
        MAVLINK_MESSAGE_CRCS[23] = -88;
        MAVLINK_MESSAGE_CRCS[24] = 24;
        MAVLINK_MESSAGE_CRCS[25] = 23;
        MAVLINK_MESSAGE_CRCS[26] = -86;
        MAVLINK_MESSAGE_CRCS[27] = -112;
        MAVLINK_MESSAGE_CRCS[28] = 67;
        MAVLINK_MESSAGE_CRCS[29] = 115;
        MAVLINK_MESSAGE_CRCS[30] = 39;
        MAVLINK_MESSAGE_CRCS[31] = -10;
        MAVLINK_MESSAGE_CRCS[32] = -71;
        MAVLINK_MESSAGE_CRCS[33] = 104;
        MAVLINK_MESSAGE_CRCS[34] = -19;
        MAVLINK_MESSAGE_CRCS[35] = -12;
        MAVLINK_MESSAGE_CRCS[36] = -34;
        MAVLINK_MESSAGE_CRCS[37] = -44;
        MAVLINK_MESSAGE_CRCS[38] = 9;
        MAVLINK_MESSAGE_CRCS[39] = -2;
        MAVLINK_MESSAGE_CRCS[40] = -26;
        MAVLINK_MESSAGE_CRCS[41] = 28;
        MAVLINK_MESSAGE_CRCS[42] = 28;
        MAVLINK_MESSAGE_CRCS[43] = -124;
        MAVLINK_MESSAGE_CRCS[44] = -35;
        MAVLINK_MESSAGE_CRCS[45] = -24;
        MAVLINK_MESSAGE_CRCS[46] = 11;
        MAVLINK_MESSAGE_CRCS[47] = -103;
        MAVLINK_MESSAGE_CRCS[48] = 41;
        MAVLINK_MESSAGE_CRCS[49] = 39;
        MAVLINK_MESSAGE_CRCS[50] = -42;
        MAVLINK_MESSAGE_CRCS[51] = -33;
        MAVLINK_MESSAGE_CRCS[52] = -115;
        MAVLINK_MESSAGE_CRCS[53] = 33;
        MAVLINK_MESSAGE_CRCS[54] = 15;
        MAVLINK_MESSAGE_CRCS[55] = 3;
        MAVLINK_MESSAGE_CRCS[56] = 100;
        MAVLINK_MESSAGE_CRCS[57] = 24;
        MAVLINK_MESSAGE_CRCS[58] = -17;
        MAVLINK_MESSAGE_CRCS[59] = -18;
        MAVLINK_MESSAGE_CRCS[60] = 30;
        MAVLINK_MESSAGE_CRCS[61] = -16;
        MAVLINK_MESSAGE_CRCS[62] = -73;
        MAVLINK_MESSAGE_CRCS[63] = -126;
        MAVLINK_MESSAGE_CRCS[64] = -126;
        MAVLINK_MESSAGE_CRCS[66] = -108;
        MAVLINK_MESSAGE_CRCS[67] = 21;
        MAVLINK_MESSAGE_CRCS[69] = -13;
        MAVLINK_MESSAGE_CRCS[70] = 124;
        MAVLINK_MESSAGE_CRCS[74] = 20;
        MAVLINK_MESSAGE_CRCS[76] = -104;
        MAVLINK_MESSAGE_CRCS[77] = -113;
        MAVLINK_MESSAGE_CRCS[80] = 127;
        MAVLINK_MESSAGE_CRCS[81] = 106;
        MAVLINK_MESSAGE_CRCS[89] = -25;
        MAVLINK_MESSAGE_CRCS[90] = -73;
        MAVLINK_MESSAGE_CRCS[91] = 63;
        MAVLINK_MESSAGE_CRCS[92] = 54;
        MAVLINK_MESSAGE_CRCS[100] = -81;
        MAVLINK_MESSAGE_CRCS[101] = 102;
        MAVLINK_MESSAGE_CRCS[102] = -98;
        MAVLINK_MESSAGE_CRCS[103] = -48;
        MAVLINK_MESSAGE_CRCS[104] = 56;
        MAVLINK_MESSAGE_CRCS[105] = 93;
        MAVLINK_MESSAGE_CRCS[106] = -45;
        MAVLINK_MESSAGE_CRCS[107] = 108;
        MAVLINK_MESSAGE_CRCS[108] = 32;
        MAVLINK_MESSAGE_CRCS[109] = -71;
        MAVLINK_MESSAGE_CRCS[110] = -21;
        MAVLINK_MESSAGE_CRCS[111] = 93;
        MAVLINK_MESSAGE_CRCS[112] = 124;
        MAVLINK_MESSAGE_CRCS[113] = 124;
        MAVLINK_MESSAGE_CRCS[114] = 119;
        MAVLINK_MESSAGE_CRCS[115] = 4;
        MAVLINK_MESSAGE_CRCS[116] = 76;
        MAVLINK_MESSAGE_CRCS[117] = -128;
        MAVLINK_MESSAGE_CRCS[118] = 56;
        MAVLINK_MESSAGE_CRCS[119] = 116;
        MAVLINK_MESSAGE_CRCS[120] = -122;
        MAVLINK_MESSAGE_CRCS[121] = -19;
        MAVLINK_MESSAGE_CRCS[122] = -53;
        MAVLINK_MESSAGE_CRCS[147] = -79;
        MAVLINK_MESSAGE_CRCS[148] = -15;
        MAVLINK_MESSAGE_CRCS[149] = 15;
        MAVLINK_MESSAGE_CRCS[150] = -122;
        MAVLINK_MESSAGE_CRCS[151] = -37;
        MAVLINK_MESSAGE_CRCS[152] = -48;
        MAVLINK_MESSAGE_CRCS[153] = -68;
        MAVLINK_MESSAGE_CRCS[154] = 84;
        MAVLINK_MESSAGE_CRCS[155] = 22;
        MAVLINK_MESSAGE_CRCS[156] = 19;
        MAVLINK_MESSAGE_CRCS[157] = 21;
        MAVLINK_MESSAGE_CRCS[158] = -122;
        MAVLINK_MESSAGE_CRCS[160] = 78;
        MAVLINK_MESSAGE_CRCS[161] = 68;
        MAVLINK_MESSAGE_CRCS[162] = -67;
        MAVLINK_MESSAGE_CRCS[163] = 127;
        MAVLINK_MESSAGE_CRCS[164] = -102;
        MAVLINK_MESSAGE_CRCS[165] = 21;
        MAVLINK_MESSAGE_CRCS[166] = 21;
        MAVLINK_MESSAGE_CRCS[167] = -112;
        MAVLINK_MESSAGE_CRCS[168] = 1;
        MAVLINK_MESSAGE_CRCS[169] = -22;
        MAVLINK_MESSAGE_CRCS[170] = 73;
        MAVLINK_MESSAGE_CRCS[171] = -75;
        MAVLINK_MESSAGE_CRCS[172] = 22;
        MAVLINK_MESSAGE_CRCS[173] = 83;
        MAVLINK_MESSAGE_CRCS[174] = -89;
        MAVLINK_MESSAGE_CRCS[175] = -118;
        MAVLINK_MESSAGE_CRCS[176] = -22;
        MAVLINK_MESSAGE_CRCS[200] = 59;
        MAVLINK_MESSAGE_CRCS[249] = -52;
        MAVLINK_MESSAGE_CRCS[250] = 49;
        MAVLINK_MESSAGE_CRCS[251] = -86;
        MAVLINK_MESSAGE_CRCS[252] = 44;
        MAVLINK_MESSAGE_CRCS[253] = 83;
        MAVLINK_MESSAGE_CRCS[254] = 46;
    }

    /**
     * 对接收到的数据按id解析
     *
     * @param buffer 读取到的数据包
     * @return 返回消息体
     */
    public static IMAVLinkMessage receivedByte(byte[] buffer) {
        // Expected framing: byte 0 start marker, 1 payload length, 2 sequence, 3 system id, 4
        // component id, 5 message id, with the payload from byte 6. Parsing is driven by the id at
        // index 5 and the fixed offsets below.
        IMAVLinkMessage msg = null;
        // The length-6 test has to come first: || short-circuits, so buffer[5] is read only when
        // it exists. minPacketLength then demands the last byte the chosen case reads, e.g. id 30
        // needs 22 bytes because yaw sits at 18–21; shorter buffers give null instead of an
        // exception.
        if (buffer == null || buffer.length < 6
                || buffer.length < minPacketLength(buffer[5] & 0xff)) {
            return null;
        }
        // & 0xff turns the signed byte into 0–255, so ids such as 150 and 201 reach their cases.
        switch (buffer[5] & 0xff) {
            case 0://heartbeat
            {
                msg_heartbeat Msg_heartbeat = new msg_heartbeat();
                // The heartbeat also refreshes shared link state: recvpacketcount takes the
                // sequence byte and CURRENT_SYSID and ARDUCOPTER_COMPONENT_ID take the sender ids,
                // so later code can address the vehicle without keeping this message.
                recvpacketcount = buffer[2] & 0xff;
                CURRENT_SYSID = buffer[3] & 0xff;
                ARDUCOPTER_COMPONENT_ID = buffer[4] & 0xff;
                // Heartbeat payload: custom_mode as four bytes at 6–9, then type, autopilot,
                // base_mode, system_status and version as single bytes at 10–14, which matches the
                // minimum length of 15.
                Msg_heartbeat.custom_mode = Global.bytesToUInt32(buffer, 6);
                // An unknown type or autopilot number leaves that field null rather than failing
                // the parse.
                Msg_heartbeat.type = MAVLink.get_MAV_TYPE(buffer[10] & 0xff);
                Msg_heartbeat.autopilot = MAVLink.get_MAV_AUTOPILOT(buffer[11] & 0xff);

                Msg_heartbeat.base_mode = buffer[12] & 0xff;
                Msg_heartbeat.system_status = buffer[13] & 0xff;
                Msg_heartbeat.mavlink_version = buffer[14] & 0xff;
                // custom_mode is narrowed to int before the lookup; any value outside 0–11 leaves
                // the static mode null.
                mode = get_ac2modes((int) Msg_heartbeat.custom_mode);

                // Masks base_mode with 128 and compares to 128, e.g. base_mode 0x81 gives true and
                // 0x51 gives false; the short cast leaves 128 unchanged.
                armed = ((Msg_heartbeat.base_mode & (int) MAV_MODE_FLAG.SAFETY_ARMED
                        .getValue()) == (int) (short) MAV_MODE_FLAG.SAFETY_ARMED
                        .getValue());
                msg = Msg_heartbeat;
            }
            break;
            case 1://sys_status
            {
                msg_sys_status Msg_sys_status = new msg_sys_status();
                // Voltage and current are two-byte values at 20 and 22 and battery_remaining is
                // the single byte at 36, so this id needs 37 bytes.
                Msg_sys_status.voltage_battery = Global.bytesToUInt16(buffer, 20);
                Msg_sys_status.current_battery = Global.bytesToUInt16(buffer, 22);
                Msg_sys_status.battery_remaining = buffer[36] & 0xFF;
                // Divides by 10, truncates to int, then divides by 100, leaving two decimals by
                // truncation: a raw 12345 becomes 1234.5, then 1234, then 12.34.
                voltage_battery = (int) (Msg_sys_status.voltage_battery / (float) 10) / (float) 100;
                msg = Msg_sys_status;
            }
            break;
            case 22:// PARAM_VALUE
            {
                msg_param_value Msg_param_value = new msg_param_value();
                // Layout: float value at 6–9, count at 10–11, index at 12–13, 16-byte id at 14–29
                // and type at 30; the id bytes are copied as received, including any unused tail.
                Msg_param_value.param_value = Global.bytesTofloat(buffer, 6);
                // Narrowing to short makes counts or indexes above 32767 negative.
                Msg_param_value.param_count = (short) Global.bytesToUInt16(buffer, 10);
                Msg_param_value.param_index = (short) Global.bytesToUInt16(buffer, 12);

                System.arraycopy(buffer, 14, Msg_param_value.param_id, 0, 16);
                Msg_param_value.param_type = buffer[30] & 0xFF;
                msg = Msg_param_value;
                break;
            }
            case 24://gps_raw_int
            {
                msg_gps_raw_int Msg_gps_raw_int = new msg_gps_raw_int();
                // lat, lon and alt are four-byte fields at 14, 18 and 22, after the first eight
                // payload bytes; fix_type and satellites_visible are the single bytes at 34 and
                // 35.
                Msg_gps_raw_int.lat =  Global.bytesToUInt32(buffer,14);
                Msg_gps_raw_int.lon =  Global.bytesToUInt32(buffer,18);
                Msg_gps_raw_int.alt =  Global.bytesToUInt32(buffer,22);
                Msg_gps_raw_int.fix_type = buffer[34] & 0xFF;
                GPS_Fix_Status = (int) Msg_gps_raw_int.fix_type;
                Msg_gps_raw_int.satellites_visible = buffer[35] & 0xFF;
                satellites = (int) Msg_gps_raw_int.satellites_visible;
                // Latitude and longitude arrive in units of 1e-7 degree, e.g. 300000000 becomes
                // 30.0; the scaling is done in float arithmetic before LatLng stores the results.
                myPos = new LatLng(1.0e-7f * Msg_gps_raw_int.lat, 1.0e-7f * Msg_gps_raw_int.lon);
                msg = Msg_gps_raw_int;
                break;
            }
            case 27:// raw_imu
            {
                msg_raw_imu Msg_raw_imu = new msg_raw_imu();
                // Nine two-byte values at 14–31; casting the unsigned result back to short
                // restores the sign, e.g. 0xFFFE becomes -2.
                Msg_raw_imu.xacc = (short) Global.bytesToUInt16(buffer, 14);
                Msg_raw_imu.yacc = (short) Global.bytesToUInt16(buffer, 16);
                Msg_raw_imu.zacc = (short) Global.bytesToUInt16(buffer, 18);
                Msg_raw_imu.xgyro = (short) Global.bytesToUInt16(buffer, 20);
                Msg_raw_imu.ygyro = (short) Global.bytesToUInt16(buffer, 22);
                Msg_raw_imu.zgyro = (short) Global.bytesToUInt16(buffer, 24);
                Msg_raw_imu.xmag = (short) Global.bytesToUInt16(buffer, 26);
                Msg_raw_imu.ymag = (short) Global.bytesToUInt16(buffer, 28);
                Msg_raw_imu.zmag = (short) Global.bytesToUInt16(buffer, 30);
                msg = Msg_raw_imu;
                break;
            }
            case 30: // attitude
            {
                msg_attitude Msg_attitude = new msg_attitude();
                // Roll, pitch and yaw are floats at 10, 14 and 18, read in radians and converted
                // to degrees.
                Msg_attitude.roll = Global.bytesTofloat(buffer, 10) * rad2deg;
                Msg_attitude.pitch = Global.bytesTofloat(buffer, 14) * rad2deg;
                Msg_attitude.yaw = Global.bytesTofloat(buffer, 18) * rad2deg;
                // Shifts a negative yaw by one full turn so headings fall in 0–360, e.g. -90°
                // becomes 270°; roll and pitch keep their sign.
                if (Msg_attitude.yaw < 0)
                {
                    Msg_attitude.yaw += 360;
                }
                msg = Msg_attitude;
                break;
            }
            case 35:
            {
                // This branch writes the eight channel values at 10–25 only into the static
                // ch1in–ch8in fields; the returned object stays as constructed, so callers have to
                // read the statics.
                msg_rc_channels_raw Msg_rc_channels_raw = new msg_rc_channels_raw();
                ch1in = (short) Global.bytesToUInt16(buffer, 10);
                ch2in = (short) Global.bytesToUInt16(buffer, 12);
                ch3in = (short) Global.bytesToUInt16(buffer, 14);
                ch4in = (short) Global.bytesToUInt16(buffer, 16);
                ch5in = (short) Global.bytesToUInt16(buffer, 18);
                ch6in = (short) Global.bytesToUInt16(buffer, 20);
                ch7in = (short) Global.bytesToUInt16(buffer, 22);
                ch8in = (short) Global.bytesToUInt16(buffer, 24);
                msg = Msg_rc_channels_raw;
                break;
            }
            case 39: // mission_item
            {
                msg_mission_item Msg_mission_item = new msg_mission_item();
                // Uses the same offsets that createMessage writes for id 39: seven floats at 6–33,
                // seq and command as two-byte fields at 34 and 36, then target system, target
                // component, frame, current and autocontinue at 38–42, which needs 43 bytes.
                Msg_mission_item.param1 = Global.bytesTofloat(buffer, 6);
                Msg_mission_item.param2 = Global.bytesTofloat(buffer, 10);
                Msg_mission_item.param3 = Global.bytesTofloat(buffer, 14);
                Msg_mission_item.param4 = Global.bytesTofloat(buffer, 18);
                Msg_mission_item.x = Global.bytesTofloat(buffer, 22);
                Msg_mission_item.y = Global.bytesTofloat(buffer, 26);
                Msg_mission_item.z = Global.bytesTofloat(buffer, 30);
                Msg_mission_item.seq = (short) Global.bytesToInt16(buffer, 34);
                Msg_mission_item.command = (short) Global.bytesToInt16(buffer, 36);
                Msg_mission_item.target_system = buffer[38] & 0xFF;
                Msg_mission_item.target_component = buffer[39] & 0xFF;
                Msg_mission_item.frame = buffer[40] & 0xFF;
                Msg_mission_item.current = buffer[41] & 0xFF;
                Msg_mission_item.autocontinue = buffer[42] & 0xFF;
                msg = Msg_mission_item;
                break;
            }
            case 44: // MISSION_COUNT
            {
                msg_mission_count Msg_mission_count = new msg_mission_count();
                // Only the count at 6–7 is read, so this id needs just 8 bytes even though
                // outgoing counts also carry target bytes at 8–9.
                Msg_mission_count.count = (short) Global.bytesToInt16(buffer, 6);

                msg = Msg_mission_count;
                break;
            }
            case 74: //vfr_hud
            {
                msg_vfr_hud Msg_vfr_hud = new msg_vfr_hud();
                // Four floats at 6–21, a signed heading at 22–23 and an unsigned throttle at
                // 24–25; throttle and alt are also copied into the statics for the latest-values
                // view.
                Msg_vfr_hud.airspeed = Global.bytesTofloat(buffer, 6);
                Msg_vfr_hud.groundspeed = Global.bytesTofloat(buffer, 10);
                Msg_vfr_hud.alt = Global.bytesTofloat(buffer, 14);
                Msg_vfr_hud.climb = Global.bytesTofloat(buffer, 18);
                Msg_vfr_hud.heading = Global.bytesToInt16(buffer, 22);
                Msg_vfr_hud.throttle = Global.bytesToUInt16(buffer, 24);
                throttle = Msg_vfr_hud.throttle;
                alt = Msg_vfr_hud.alt;
                msg = Msg_vfr_hud;
                break;
            }
            case 150://sensor_offsets
            {
                msg_sensor_offsets Msg_sensor_offsets = new msg_sensor_offsets();
                // Fields run as a float, two four-byte unsigned values, six floats, then three
                // two-byte values ending at 47, hence the 48-byte minimum.
                Msg_sensor_offsets.mag_declination = Global.bytesTofloat(buffer, 6);
                Msg_sensor_offsets.raw_press = Global.bytesToUInt32(buffer, 10);
                Msg_sensor_offsets.raw_temp = Global.bytesToUInt32(buffer, 14);
                Msg_sensor_offsets.gyro_cal_x = Global.bytesTofloat(buffer, 18);
                Msg_sensor_offsets.gyro_cal_y = Global.bytesTofloat(buffer, 22);
                Msg_sensor_offsets.gyro_cal_z = Global.bytesTofloat(buffer, 26);
                Msg_sensor_offsets.accel_cal_x = Global.bytesTofloat(buffer, 30);
                Msg_sensor_offsets.accel_cal_y = Global.bytesTofloat(buffer, 34);
                Msg_sensor_offsets.accel_cal_z = Global.bytesTofloat(buffer, 38);
                Msg_sensor_offsets.mag_ofs_x = (short) Global.bytesToUInt16(buffer, 42);
                Msg_sensor_offsets.mag_ofs_y = (short) Global.bytesToUInt16(buffer, 44);
                Msg_sensor_offsets.mag_ofs_z = (short) Global.bytesToUInt16(buffer, 46);
                msg = Msg_sensor_offsets;
                break;
            }
            case 201: // set_pair
            {
                msg_set_pair Msg_set_pair = new msg_set_pair();
                // pair is the raw signed byte at 6; TxID and RxID are four-byte values at 7 and 11
                // with nothing between them, so the last byte read is 14.
                Msg_set_pair.pair = buffer[6];
                Msg_set_pair.TxID = Global.bytesToUInt32(buffer, 7);
                Msg_set_pair.RxID = Global.bytesToUInt32(buffer, 11);
                msg = Msg_set_pair;
                break;
            }
            default:
                // Unknown ids return null, the same result as a buffer that is too short, so a
                // null from receivedByte does not tell the two cases apart.
                msg = null;
                break;
        }

        return msg;
    }

    /**
     * 创建要发送的数据体，使用每条数据自己的id
     *
     * @param msg 消息体
     * @return 返回要发送的数据包
     */
    public static byte[] createMessage(IMAVLinkMessage msg) {
        // Size is payload length plus six header bytes plus two checksum bytes, e.g. messageLength
        // 9 gives 17 bytes with the checksum at 15 and 16. Bytes no case sets stay 0.
        // messageLength must reach past the highest offset its case writes, e.g. 26 for id 200;
        // otherwise the write throws, or the checksum later overwrites payload bytes.
        byte[] temparray = new byte[msg.messageLength + 6 + 2];
        temparray[0] = MAVLink_STX;
        // The (byte) cast keeps only the low eight bits, so messageLength has to be 0–255 to be
        // carried correctly.
        temparray[1] = (byte) msg.messageLength;
        // The current sequence goes out first and is advanced afterwards, e.g. a counter at 255 is
        // sent as byte -1 and then reset to 0.
        temparray[2] = (byte) packetcount;
        // Sender system id is fixed at 255 for every outgoing packet.
        temparray[3] = (byte) 0xff;
        temparray[4] = (byte) MAV_COMPONENT.MAV_COMP_ID_MISSIONPLANNER
                .getValue();

        temparray[5] = (byte) msg.messageType;

        if (packetcount <= 254) packetcount++;
        else
            packetcount = 0;

        switch (msg.messageType) {
            case 0://heartbeat
            {
                // Only type, autopilot and version are written, so the custom_mode, base_mode and
                // system_status bytes stay 0. type and autopilot must be non-null, or getValue()
                // throws.
                temparray[10] = (byte) ((msg_heartbeat) msg).type.getValue();
                temparray[11] = (byte) ((msg_heartbeat) msg).autopilot.getValue();
                temparray[14] = (byte) ((msg_heartbeat) msg).mavlink_version;
                break;
            }
            case 11://set mode
            {
                // custom_mode fills 6–9, followed by target_system at 10 and base_mode at 11.
                System.arraycopy(Global.int32ToBytes(((msg_set_mode) msg).custom_mode), 0, temparray, 6, 4);
                temparray[10] = (byte) ((msg_set_mode) msg).target_system;
                temparray[11] = (byte) ((msg_set_mode) msg).base_mode;
                break;
            }
            case 200://mobile control
            {
                // Payload: yaw and alt floats at 6–13, eight two-byte channels at 14–29 in the
                // byte order shortToBytes returns, then target system and component at 30 and 31.
                byte[] bytearr =  Global.floatToBytes(((msg_mobile_control) msg).yaw);
                System.arraycopy(bytearr, 0, temparray, 6, 4);
                bytearr= Global.floatToBytes(((msg_mobile_control) msg).alt);
                System.arraycopy(bytearr, 0, temparray, 10, 4);
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan1_raw);
                temparray[14] = bytearr[0];
                temparray[15] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan2_raw);
                temparray[16] = bytearr[0];
                temparray[17] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan3_raw);
                temparray[18] = bytearr[0];
                temparray[19] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan4_raw);
                temparray[20] = bytearr[0];
                temparray[21] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan5_raw);
                temparray[22] = bytearr[0];
                temparray[23] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan6_raw);
                temparray[24] = bytearr[0];
                temparray[25] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan7_raw);
                temparray[26] = bytearr[0];
                temparray[27] = bytearr[1];
                bytearr=Global.shortToBytes(((msg_mobile_control) msg).chan8_raw);
                temparray[28] = bytearr[0];
                temparray[29] = bytearr[1];
                temparray[30] = (byte) ((msg_mobile_control) msg).target_system;
                temparray[31] = (byte) ((msg_mobile_control) msg).target_component;
            }
            break;

            case 201:
            {
                // Only the pair byte at 6 is filled; everything else that messageLength covers
                // stays 0.
                temparray[6] = ((msg_set_pair) msg).pair;
                break;
            }
            case 66: // request data
            {
                // The rate is split by hand, low byte first at 6 and high byte at 7; stream id and
                // start/stop are single bytes. req_message_rate and req_stream_id must be
                // non-null.
                temparray[6] = (byte) ((msg_request_data_stream) msg).req_message_rate.getValue();
                temparray[7] = (byte) (((msg_request_data_stream) msg).req_message_rate.getValue() >> 8);
                temparray[8] = (byte) ((msg_request_data_stream) msg).target_system;
                temparray[9] = (byte) ((msg_request_data_stream) msg).target_component;

                temparray[10] = (byte) ((msg_request_data_stream) msg).req_stream_id.getValue();

                temparray[11] = (byte) ((msg_request_data_stream) msg).start_stop;
                break;
            }
            case 70: // rc override
            {
                // Eight channels in order at 6–21, two bytes each, then target system and
                // component at 22 and 23, so this id needs messageLength of at least 18.
                byte[] chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan1_raw);
                temparray[6] = chanarray[0];
                temparray[7] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan2_raw);
                temparray[8] = chanarray[0];
                temparray[9] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan3_raw);
                temparray[10] = chanarray[0];
                temparray[11] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan4_raw);
                temparray[12] = chanarray[0];
                temparray[13] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan5_raw);
                temparray[14] = chanarray[0];
                temparray[15] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan6_raw);
                temparray[16] = chanarray[0];
                temparray[17] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan7_raw);
                temparray[18] = chanarray[0];
                temparray[19] = chanarray[1];
                chanarray = Global.shortToBytes(((msg_rc_channels_override) msg).chan8_raw);
                temparray[20] = chanarray[0];
                temparray[21] = chanarray[1];
                temparray[22] = (byte) ((msg_rc_channels_override) msg).target_system;
                temparray[23] = (byte) ((msg_rc_channels_override) msg).target_component;
                break;
            }

            case 76: // Command Long
            {
                byte[] bytearr;
                // Seven float parameters fill 6–33, the command number 34–35, then target system,
                // target component and confirmation at 36–38, which a messageLength of 33 covers.
                bytearr=Global.floatToBytes(((msg_command_long) msg).param1);
                System.arraycopy(bytearr, 0, temparray, 6, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param2);
                System.arraycopy(bytearr, 0, temparray, 10, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param3);
                System.arraycopy(bytearr, 0, temparray, 14, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param4);
                System.arraycopy(bytearr, 0, temparray, 18, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param5);
                System.arraycopy(bytearr, 0, temparray, 22, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param6);
                System.arraycopy(bytearr, 0, temparray, 26, 4);
                bytearr=Global.floatToBytes(((msg_command_long) msg).param7);
                System.arraycopy(bytearr, 0, temparray, 30, 4);
                bytearr=Global.shortToBytes(((msg_command_long) msg).command);
                temparray[34] = bytearr[0];
                temparray[35] = bytearr[1];

                temparray[36] = (byte) ((msg_command_long) msg).target_system;
                temparray[37] = (byte) ((msg_command_long) msg).target_component;
                temparray[38] = (byte) ((msg_command_long) msg).confirmation;
                break;
            }

            case 23: // param set
            {
                // param_id is copied whole starting at 12, so it must be at most 16 bytes or it
                // reaches the type byte at 28; a shorter id leaves the rest of 12–27 at zero.
                byte[] bytearr=Global.floatToBytes(((msg_param_set) msg).param_value);
                System.arraycopy(bytearr, 0, temparray, 6, 4);
                temparray[10] = (byte) ((msg_param_set) msg).target_system;
                temparray[11] = (byte) ((msg_param_set) msg).target_component;
                System.arraycopy(((msg_param_set) msg).param_id, 0, temparray, 12, ((msg_param_set) msg).param_id.length);

                temparray[28] = (byte) ((msg_param_set) msg).param_type;
                break;
            }

            case 20: // param req read
            {
                // Index at 6–7, targets at 8 and 9, then param_id from 10 for its full length; a
                // null param_id throws when its length is read.
                byte[] tempbytearr=Global.shortToBytes(((msg_param_request_read) msg).param_index);
                temparray[6] = tempbytearr[0];
                temparray[7] = tempbytearr[1];

                temparray[8] = (byte) ((msg_param_request_read) msg).target_system;
                temparray[9] = (byte) ((msg_param_request_read) msg).target_component;
                System.arraycopy(((msg_param_request_read) msg).param_id, 0, temparray, 10, ((msg_param_request_read) msg).param_id.length);
                break;
            }


            case 44:// MISSION_COUNT
            {
                // Count at 6–7, then targets at 8–9; the mission request case below uses the same
                // layout for seq.
                byte[] itembytes=Global.shortToBytes(((msg_mission_count) msg).count);
                temparray[6] = (itembytes[0]);
                temparray[7] = (itembytes[1]);

                temparray[8] = (byte) ((msg_mission_count) msg).target_system;
                temparray[9] = (byte) ((msg_mission_count) msg).target_component;
                break;
            }

            case 40://mission request
            {
                byte[] itembytes=Global.shortToBytes(((msg_mission_request) msg).seq);
                temparray[6] = (itembytes[0]);
                temparray[7] = (itembytes[1]);

                temparray[8] = (byte) ((msg_mission_request) msg).target_system;
                temparray[9] = (byte) ((msg_mission_request) msg).target_component;
                break;
            }

            case 39: // mission_item
            {
                // Writes the mission item at the offsets receivedByte reads for id 39, from 6
                // through 42, so messageLength has to be at least 37.
                byte[] _float_array =  Global.floatToBytes(((msg_mission_item) msg).param1);
                System.arraycopy(_float_array, 0, temparray, 6, 4);
                _float_array =  Global.floatToBytes(((msg_mission_item) msg).param2);
                System.arraycopy(_float_array, 0, temparray, 10, 4);
                _float_array =  Global.floatToBytes(((msg_mission_item) msg).param3);
                System.arraycopy(_float_array, 0, temparray, 14, 4);
                _float_array =  Global.floatToBytes(((msg_mission_item) msg).param4);
                System.arraycopy(_float_array, 0, temparray, 18, 4);

                _float_array =  Global.floatToBytes(((msg_mission_item) msg).x);
                System.arraycopy(_float_array, 0, temparray, 22, 4);
                _float_array =  Global.floatToBytes(((msg_mission_item) msg).y);
                System.arraycopy(_float_array, 0, temparray, 26, 4);
                _float_array =  Global.floatToBytes(((msg_mission_item) msg).z);
                System.arraycopy(_float_array, 0, temparray, 30, 4);

                byte[] itembytes=Global.shortToBytes(((msg_mission_item) msg).seq);
                temparray[34] = itembytes[0];
                temparray[35] = itembytes[1];
                itembytes=Global.shortToBytes(((msg_mission_item) msg).command);
                temparray[36] = itembytes[0];
                temparray[37] = itembytes[1];

                temparray[38] = (byte) ((msg_mission_item) msg).target_system;
                temparray[39] = (byte) ((msg_mission_item) msg).target_component;

                temparray[40] = (byte) ((msg_mission_item) msg).frame;


                temparray[41] = (byte) ((msg_mission_item) msg).current;

                temparray[42] = (byte) ((msg_mission_item) msg).autocontinue;

                break;
            }
            default:
                // Unknown types still get a header and checksum, with a payload of messageLength
                // zero bytes.
                break;

        }
        //crc
        int crc = crc_calculate(temparray);
        // crc_calculate has already covered bytes 1 through length-3, so the per-id byte is folded
        // in last, after the payload; a receiver has to add the same byte at the same point for
        // its sum to match.
        byte crc_mid = MAVLINK_MESSAGE_CRCS[msg.messageType];
        crc = crc_accumulate(crc_mid, crc);

        //return crc
        temparray[temparray.length - 2] = (byte) ((byte) crc & 0xff);
        // The low byte went to length-2 just above; this writes the high byte at length-1, e.g.
        // 0x0F87 goes out as 0x87 then 0x0F.
        temparray[temparray.length - 1] = (byte) ((byte) (crc >> 8) & 0xff);

        return temparray;
    }

    /**
     * Smallest buffer receivedByte accepts for each id: six header bytes plus the end of the
     * farthest field its case reads, e.g. id 44 reads the count at 6–7 and needs 8. Unknown ids
     * return 6, pass the check and fall to the default case. A new case in receivedByte needs a
     * matching entry here.
     */
    private static int minPacketLength(int msgid) {
        switch (msgid) {
            case 0: return 15;
            case 1: return 37;
            case 22: return 31;
            case 24: return 36;
            case 27: return 32;
            case 30: return 22;
            case 35: return 26;
            case 39: return 43;
            case 44: return 8;
            case 74: return 26;
            case 150: return 48;
            case 201: return 15;
            default: return 6;
        }
    }

    /**
     * Linear scan over the constants that returns the first one whose number matches, or null;
     * receivedByte stores that null as is for unknown numbers.
     */
    public static MAV_TYPE get_MAV_TYPE(int value) {
        MAV_TYPE[] value_temparr = MAV_TYPE.values();
        for (MAV_TYPE item : value_temparr) {
            if (item.getValue() == value) return item;
        }

        return null;
    }

    /**
     * Same scan for autopilot numbers: 13 yields ENUM_END and anything unlisted yields null.
     */
    public static MAV_AUTOPILOT get_MAV_AUTOPILOT(int value) {
        MAV_AUTOPILOT[] value_temparr = MAV_AUTOPILOT.values();
        for (MAV_AUTOPILOT item : value_temparr) {
            if (item.getValue() == value) return item;
        }

        return null;
    }

    /**
     * 0 and 1 both get the no-fix label, 2 and 3 get the 2D and 3D labels, and any other number,
     * negatives included, gets the no-GPS label.
     */
    public static String get_GPS_Status(int value) {
        String str_ret = "";
        switch (value) {
            case 0:
            case 1:
                str_ret = "GPS未定位";
                break;
            case 2:
                str_ret = "GPS 2D定位";
                break;
            case 3:
                str_ret = "GPS 3D定位";
                break;
            default:
                str_ret = "无GPS";
                break;
        }
        return str_ret;
    }


    ///X25计算CRC校验
    ///<param name="buffer">计算校验的数据包</param>
    ///<returns>校验码</returns>
    public static int crc_calculate(byte[] buffer) {
        // Skips index 0, the start byte, and stops before the two checksum slots, so the sum
        // covers header bytes 1–5 and the payload; callers pass the whole packet with its checksum
        // slots still empty.
        int crcTmp = X25_INIT_CRC;
        for (int i = 1; i < buffer.length - 2; i++) {
            crcTmp = crc_accumulate(buffer[i], crcTmp);
        }
        return crcTmp;
    }

    /// Accumulate the X.25 CRC by adding one char at a time.
    /// The checksum function adds the hash of one char at a time to the
    /// 16 bit checksum.
    ///<param name="data">输入的数据</param>
    ///<param name="crc">累加的校验总数</param>
    ///<returns>输出校验字节</returns>
    public static int crc_accumulate(byte data, int crc) {
        int tmp;
        // One X.25 step: mix the byte with the low eight bits of crc, fold in its own shift by 4,
        // then combine shifted copies with crc's high byte; a 16-bit input stays within 16 bits.
        // Example with data 0 and crc 0xFFFF: tmp becomes 0xFF, then 0x0F, and the result is
        // 0x00FF ^ 0x0F00 ^ 0x0078 ^ 0x0000 = 0x0F87.
        tmp = (data & 0xFF) ^ (crc & 0xff);
        tmp ^= (tmp << 4) & 0xFF;
        crc = (crc >> 8) ^ (tmp << 8) ^ (tmp << 3) ^ (tmp >> 4);
        return crc;
    }


    public static String GetModeStr(ac2modes modein) {
        // Labels differ from the constant names, e.g. STABILIZE shows Initial, AUTO shows Takeoff
        // and LOITER shows Hover. modein must not be null: a switch on a null enum throws
        // NullPointerException, and the static mode is null until a heartbeat with custom_mode
        // 0–11 arrives. This local mode shadows the static field, which stays untouched.
        String mode = "Error";
        switch (modein) {
            case STABILIZE:
                mode = "Initial";
                break;
            case ACRO:
                mode = "Acro";
                break;
            case ALT_HOLD:
                mode = "Float";
                break;
            case AUTO:
                mode = "Takeoff";
                break;
            case GUIDED:
                mode = "Command";
                break;
            case LOITER:
                mode = "Hover";
                break;
            case RTL:
                mode = "RTL";
                break;
            case CIRCLE:
                mode = "Circle";
                break;
            case POSITION:
                mode = "Position";
                break;
            case LAND:
                mode = "Land";
                break;
            case OF_LOITER:
                mode = "Loiter";
                break;
            case TOY:
                mode = "Toy";
                break;
            default:
                mode = "Error";
                break;

        }
        return mode;
    }

    public static ac2modes get_ac2modes(int value) {
        // Maps a heartbeat custom_mode to a flight mode by scanning for a matching number; 12 and
        // above, or any negative value, gives null.
        ac2modes[] value_temparr = ac2modes.values();
        for (ac2modes item : value_temparr) {
            if (item.getValue() == value) return item;
        }

        return null;
    }

    public static MAV_FRAME get_MAV_FRAME(int value) {
        // Same scan for frame numbers: 5 yields ENUM_END, and anything else outside 0–5 yields
        // null.
        MAV_FRAME[] value_temparr = MAV_FRAME.values();

        for (MAV_FRAME item : value_temparr) {
            if (item.getValue() == value) return item;
        }

        return null;
    }

    /**
     * 返回单位是米
     *
     * @param latlong1
     * @param latlong2
     * @return
     */
    public static double CalcDistance(LatLng latlong1, LatLng latlong2) {
        // Flat-earth approximation around latlong1: curE interpolates the radius linearly from Rc
        // at latitude 0 to Rj at latitude 90, and curN scales it by cos(latitude) for the
        // east–west circle. Angle differences in radians times these radii give east and north
        // offsets in meters, and the result is their Euclidean length.
        double curE, curN;
        curE = Rj + ((Rc - Rj) * (90.0 - latlong1.latitude)) / 90.0;
        curN = curE * Math.cos(latlong1.latitude * Math.PI / 180.0);
        double dx, dy;
        dx = ((latlong2.longitude * Math.PI / 180.0) - (latlong1.longitude * Math.PI / 180.0)) * curN;
        dy = ((latlong2.latitude * Math.PI / 180.0) - (latlong1.latitude * Math.PI / 180.0)) * curE;
        // Example at the equator: a 0.001° longitude step gives dx = 0.001·π/180·6378137 ≈ 111.32
        // m and dy = 0, so dist ≈ 111.32.
        double dist = Math.sqrt(dx * dx + dy * dy);
        double Az, Angle;
        double degreesToNorth;
        Az = Math.abs(Math.atan(dx / dy) * 180.0 / Math.PI);
        Angle = latlong2.longitude - latlong1.longitude;
        if (Angle > 0 && (latlong2.latitude - latlong1.latitude) <= 0) {
            degreesToNorth = 90 - Az + 90;
        } else if (Angle <= 0 && (latlong2.latitude - latlong1.latitude) < 0) {
            degreesToNorth = Az + 180;
        } else if (Angle < 0 && (latlong2.latitude - latlong1.latitude) >= 0) {
            degreesToNorth = 90 - Az + 270;
        }
        return dist;
    }

    /**
     * 返回单位是度
     *
     * @param latlong1
     * @param latlong2
     * @return
     */
    public static double CalcAngleD(LatLng latlong1, LatLng latlong2) {
        // Bearing from latlong1 to latlong2 in degrees clockwise from north, built from the same
        // east and north offsets as CalcDistance.
        double curE, curN;
        curE = Rj + ((Rc - Rj) * (90.0 - latlong1.latitude)) / 90.0;
        curN = curE * Math.cos(latlong1.latitude * Math.PI / 180.0);
        double dx, dy;
        dx = ((latlong2.longitude * Math.PI / 180.0) - (latlong1.longitude * Math.PI / 180.0)) * curN;
        dy = ((latlong2.latitude * Math.PI / 180.0) - (latlong1.latitude * Math.PI / 180.0)) * curE;
        double Az, Angle;
        double degreesToNorth;
        // Az is the angle between the offset and the north–south axis, from 0 to 90°, and the
        // branches below place it in the right quadrant. When dy is 0 the division gives ±Infinity
        // and Az is 90, but identical points give 0/0 and the result is NaN.
        Az = Math.abs(Math.atan(dx / dy) * 180.0 / Math.PI);
        Angle = latlong2.longitude - latlong1.longitude;
        // East and south, or due east: 180 − Az, e.g. due east gives 180 − 90 = 90.
        if (Angle > 0 && (latlong2.latitude - latlong1.latitude) <= 0) {
            degreesToNorth = 180 - Az;
        } else if (Angle <= 0 && (latlong2.latitude - latlong1.latitude) < 0) {
            // West or same longitude, heading south: 180 + Az, e.g. due south gives 180.
            degreesToNorth = Az + 180;
        } else if (Angle < 0 && (latlong2.latitude - latlong1.latitude) >= 0) {
            // West and north, or due west: 90 − Az + 270, that is 360 − Az, e.g. due west gives
            // 270.
            degreesToNorth = 90 - Az + 270;
        } else {
            // Remaining case, east or same longitude with latitude not falling: Az itself, e.g.
            // due north gives 0 and equal east and north offsets give 45.
            degreesToNorth = Az;
        }
        return degreesToNorth;
    }

    /**
     * 返回单位是弧度
     *
     * @param latlong1
     * @param latlong2
     * @return
     */
    public static double CalcAngle(LatLng latlong1, LatLng latlong2) {
        // Radian form of CalcAngleD with the same branching; results run from 0 to 2π, e.g. due
        // south gives π and due west 3π/2.
        double curE, curN;
        curE = Rj + ((Rc - Rj) * (90.0 - latlong1.latitude)) / 90.0;
        curN = curE * Math.cos(latlong1.latitude * Math.PI / 180.0);
        double dx, dy;
        dx = ((latlong2.longitude * Math.PI / 180.0) - (latlong1.longitude * Math.PI / 180.0)) * curN;
        dy = ((latlong2.latitude * Math.PI / 180.0) - (latlong1.latitude * Math.PI / 180.0)) * curE;
        double Az, Angle;
        double radiansAzimuth;
        // Unlike CalcAngleD, Az stays in radians here, from 0 to π/2.
        Az = Math.abs(Math.atan(dx / dy));
        Angle = latlong2.longitude - latlong1.longitude;
        if (Angle > 0 && (latlong2.latitude - latlong1.latitude) <= 0) {
            radiansAzimuth = Math.PI - Az;
        } else if (Angle <= 0 && (latlong2.latitude - latlong1.latitude) < 0) {
            radiansAzimuth = Az + Math.PI;
        } else if (Angle < 0 && (latlong2.latitude - latlong1.latitude) >= 0) {
            // 2π − Az is the radian form of CalcAngleD's 90 − Az + 270.
            radiansAzimuth = 2 * Math.PI - Az;
        } else {
            radiansAzimuth = Az;
        }
        return radiansAzimuth;
    }

}
