/*
 * Stand-in for the GHOST copter and its G-box (a device): it sits on the far end of Robolectric's
 * Bluetooth socket and speaks this project's frames (start byte 25, X.25 checksum with the
 * per-id extra byte of MAVLink.MAVLINK_MESSAGE_CRCS). It does not fly: it answers what the app
 * sends and streams the state its runner gives it. It also stands in for the phone's Bluetooth
 * stack: when the app's link to it comes up it broadcasts ACL_CONNECTED, and one second after
 * the link goes down ACL_DISCONNECTED, as a phone's broadcast follows the socket's own failure.
 * It answers again on the app's next connect, with the same copter state.
 */
package com.elralio.gcs_gm.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.MAVLink.Messages.IMAVLinkMessage;
import com.MAVLink.Messages.MAVLink;
import com.MAVLink.Messages.msg_attitude;
import com.MAVLink.Messages.msg_gps_raw_int;
import com.MAVLink.Messages.msg_heartbeat;
import com.MAVLink.Messages.msg_mission_item;
import com.MAVLink.Messages.msg_param_value;
import com.MAVLink.Messages.msg_raw_imu;
import com.MAVLink.Messages.msg_rc_channels_raw;
import com.MAVLink.Messages.msg_sensor_offsets;
import com.MAVLink.Messages.msg_set_pair;
import com.MAVLink.Messages.msg_sys_status;
import com.MAVLink.Messages.msg_vfr_hud;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class VehicleStandIn {
	/** Bluetooth address and name under which the G-box is found. */
	public static final String ADDRESS = "00:11:22:33:44:5A";
	public static final String NAME = "ELRALIO G-box";

	/** The copter's starting state, given by whoever runs the stand-in. */
	public static class State {
		public double lat = 37.7866, lon = -122.4116;
		public int satellites = 10, fixType = 3;
		public float voltage = 12.4f, altitude = 0f, groundspeed = 0f;
		public int throttle = 0;
		public float yawDeg = 0f;
	}

	/** Hard-iron offset of the simulated compass and the earth field it turns in. */
	static final int[] HARD_IRON = { 60, -40, 30 };
	static final int FIELD_H = 300, FIELD_V = 400;
	/** Heading change per raw IMU sample, in degrees: slow enough for a 150 ms poll. */
	static final int TURN_STEP = 3;

	public final State state;
	public volatile int mode = MAVLink.ac2modes.STABILIZE.getValue();
	public volatile boolean armed;
	/** Set for a copter whose pre-arm checks fail: it ignores arm commands. */
	public volatile boolean refuseArm;
	public final Map<String, Float> params = new ConcurrentHashMap<String, Float>();
	public final Map<Integer, byte[]> mission = new ConcurrentHashMap<Integer, byte[]>();
	public volatile int missionCount;
	/** Every frame the app sent: {id, payload...}. */
	public final List<byte[]> received = new CopyOnWriteArrayList<byte[]>();
	private final short[] rc = { 1500, 1500, 1100, 1500, 1100, 1500, 1500, 1100 };
	private final int[] rate = new int[16];
	private final long[] due = new long[16];
	private int compassStep;
	private int seq;
	/** Links the app has made to this G-box so far. */
	public volatile int links;
	private volatile boolean drop;
	private volatile boolean running;
	private Thread thread;
	private BluetoothSocket socket;
	private InputStream fromApp;
	private OutputStream toApp;
	private final Handler phone = new Handler(Looper.getMainLooper());

	public VehicleStandIn(State state) {
		this.state = state;
		String[] names = { "RATE_PIT_P", "RATE_PIT_I", "RATE_PIT_D", "RATE_RLL_P", "RATE_RLL_I", "RATE_RLL_D" };
		float[] values = { 0.22f, 0.14f, 0.007f, 0.22f, 0.14f, 0.007f };
		for (int i = 0; i < names.length; i++)
			params.put(names[i], values[i]);
		params.put("RTL_ALT", 1500f);
		params.put("RTL_ALT_FINAL", 500f);
		params.put("WPNAV_SPEED", 500f);
		params.put("COMPASS_OFS_X", 0f);
		params.put("COMPASS_OFS_Y", 0f);
		params.put("COMPASS_OFS_Z", 0f);
		mission.put(1, missionItem(1, 10f));
	}

	/** Takes the far end of the app's RFCOMM socket and starts answering. */
	public void start() throws IOException {
		takeSocket();
		running = true;
		thread = new Thread(new Runnable() {
			public void run() {
				loop();
			}
		}, "vehicle-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** A discovery run that finds this G-box, as the phone's Bluetooth reports it. */
	public static void discover(Context context) {
		BluetoothDevice device = device();
		shadowOf(device).setName(NAME);
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
	}

	/** The G-box switched off and on: the current link ends, the copter goes on. */
	public void dropLink() {
		drop = true;
	}

	/**
	 * Robolectric hands every RFCOMM connect one cached socket, which can't connect again once
	 * closed: a new one is made for the app's next connect, and its far end taken.
	 */
	private void takeSocket() throws IOException {
		ShadowBluetoothDevice.reset();
		socket = device().createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		fromApp = shadowOf(socket).getOutputStreamSink();
		toApp = shadowOf(socket).getInputStreamFeeder();
	}

	private static BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
	}

	/** The phone's broadcast of an ACL link change, delivered on the main thread after delayMs. */
	private void acl(String action, long delayMs) {
		final Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device());
		phone.postDelayed(new Runnable() {
			public void run() {
				RuntimeEnvironment.getApplication().sendBroadcast(intent);
			}
		}, delayMs);
	}

	/** Ends the copter; a broadcast not yet delivered is dropped with it. */
	public void stop() throws InterruptedException {
		running = false;
		if (thread != null)
			thread.join(1000);
		phone.removeCallbacksAndMessages(null);
	}

	/** Number of frames of this id the app has sent. */
	public int count(int id) {
		int n = 0;
		for (byte[] f : received)
			if ((f[0] & 0xFF) == id)
				n++;
		return n;
	}

	/** Payload of the last frame of this id the app sent, little-endian, or null. */
	public ByteBuffer last(int id) {
		for (int i = received.size() - 1; i >= 0; i--) {
			byte[] f = received.get(i);
			if ((f[0] & 0xFF) == id)
				return ByteBuffer.wrap(f, 1, f.length - 1).slice().order(ByteOrder.LITTLE_ENDIAN);
		}
		return null;
	}

	private void loop() {
		byte[] buf = new byte[512];
		int have = 0;
		long nextBeat = 0;
		boolean linked = false;
		while (running) {
			try {
				if (drop) {
					drop = false;
					socket.close();
				}
				if (!socket.isConnected()) {
					if (linked) {
						linked = false;
						have = 0;
						takeSocket();
						acl(BluetoothDevice.ACTION_ACL_DISCONNECTED, 1000);
					}
					Thread.sleep(5);
					continue;
				}
				if (!linked) {
					linked = true;
					links++;
					acl(BluetoothDevice.ACTION_ACL_CONNECTED, 0);
				}
				int n = fromApp.available();
				if (n > 0) {
					have += fromApp.read(buf, have, Math.min(n, buf.length - have));
					have = parse(buf, have);
				}
				long now = System.currentTimeMillis();
				if (now >= nextBeat) {
					nextBeat = now + 1000;
					send(heartbeat());
				}
				for (int s = 0; s < rate.length; s++) {
					if (rate[s] > 0 && now >= due[s]) {
						due[s] = now + 1000 / rate[s];
						sendStream(s);
					}
				}
				Thread.sleep(5);
			} catch (IOException e) {
				// A dead pipe end ends this link, not the copter.
				drop = true;
			} catch (InterruptedException e) {
				running = false;
			}
		}
	}

	/** Handles the whole frames at the start of buf; returns how many bytes are left. */
	private int parse(byte[] buf, int have) throws IOException {
		int start = 0;
		while (start < have) {
			if (buf[start] != MAVLink.MAVLink_STX) {
				start++;
				continue;
			}
			if (have - start < 2)
				break;
			int len = (buf[start + 1] & 0xFF) + 8;
			if (have - start < len)
				break;
			byte[] frame = new byte[len];
			System.arraycopy(buf, start, frame, 0, len);
			start += len;
			int id = frame[5] & 0xFF;
			int crc = MAVLink.crc_accumulate(MAVLink.MAVLINK_MESSAGE_CRCS[id], MAVLink.crc_calculate(frame));
			if (frame[len - 2] != (byte) crc || frame[len - 1] != (byte) (crc >> 8))
				continue;
			byte[] rec = new byte[len - 7];
			rec[0] = (byte) id;
			System.arraycopy(frame, 6, rec, 1, len - 8);
			received.add(rec);
			handle(id, ByteBuffer.wrap(frame, 6, len - 8).slice().order(ByteOrder.LITTLE_ENDIAN));
		}
		System.arraycopy(buf, start, buf, 0, have - start);
		return have - start;
	}

	private void handle(int id, ByteBuffer p) throws IOException {
		switch (id) {
		case 66: { // request data stream
			int hz = p.getShort(0) & 0xFFFF;
			int stream = p.get(4) & 0xFF;
			int on = (p.get(5) != 0 && hz > 0) ? hz : 0;
			if (stream == MAVLink.MAV_DATA_STREAM.ALL.getValue())
				java.util.Arrays.fill(rate, on);
			else if (stream < rate.length)
				rate[stream] = on;
			break;
		}
		case 11: // set mode
			mode = p.getInt(0);
			break;
		case 76: // command long
			// Refused or taken, an arm command gets no COMMAND_ACK back, unlike a MAVLink vehicle,
			// which answers each COMMAND_LONG with one; the app can learn the outcome only from
			// the armed bit of the next heartbeat.
			if ((p.getShort(28) & 0xFFFF) == MAVLink.MAV_CMD.COMPONENT_ARM_DISARM.getValue())
				armed = p.getFloat(0) == 1f && !refuseArm;
			break;
		case 70: // rc override
			for (int i = 0; i < 8; i++)
				rc[i] = p.getShort(2 * i);
			break;
		case 23: { // param set
			String name = name(p, 6);
			params.put(name, p.getFloat(0));
			send(paramValue(name));
			break;
		}
		case 20: { // param request read
			String name = name(p, 4);
			if (params.containsKey(name))
				send(paramValue(name));
			break;
		}
		// The count is only stored and no MISSION_REQUEST follows, unlike MAVLink's mission
		// upload, where the vehicle answers MISSION_COUNT by asking for item 0. Items arrive only
		// if the app sends them unasked, and no MISSION_ACK ever ends the upload.
		case 44: // mission count
			missionCount = p.getShort(0);
			break;
		case 39: { // mission item
			byte[] item = new byte[p.capacity()];
			p.get(item);
			mission.put((int) ByteBuffer.wrap(item).order(ByteOrder.LITTLE_ENDIAN).getShort(28), item);
			break;
		}
		case 40: { // mission request
			byte[] item = mission.get((int) p.getShort(0));
			if (item != null)
				send(frame(new msg_mission_item(), ByteBuffer.wrap(item)));
			break;
		}
		case 201: // pairing
			if (p.get(0) == 1)
				send(frame(new msg_set_pair(), payload(new msg_set_pair()).put((byte) 1).putInt(0x1234).putInt(0x5678)));
			break;
		default:
			break;
		}
	}

	private static String name(ByteBuffer p, int at) {
		StringBuilder b = new StringBuilder();
		for (int i = at; i < at + 16 && p.get(i) != 0; i++)
			b.append((char) p.get(i));
		return b.toString();
	}

	private void sendStream(int stream) throws IOException {
		if (stream == MAVLink.MAV_DATA_STREAM.EXTENDED_STATUS.getValue()) {
			ByteBuffer s = payload(new msg_sys_status());
			s.putShort(14, (short) Math.round(state.voltage * 1000)).put(30, (byte) 100);
			send(frame(new msg_sys_status(), s));
			ByteBuffer g = payload(new msg_gps_raw_int());
			g.putInt(8, (int) Math.round(state.lat * 1e7)).putInt(12, (int) Math.round(state.lon * 1e7))
					.putInt(16, (int) (state.altitude * 1000)).put(28, (byte) state.fixType).put(29, (byte) state.satellites);
			send(frame(new msg_gps_raw_int(), g));
		} else if (stream == MAVLink.MAV_DATA_STREAM.EXTRA1.getValue()) {
			send(frame(new msg_attitude(), payload(new msg_attitude()).putFloat(12, (float) Math.toRadians(state.yawDeg))));
		} else if (stream == MAVLink.MAV_DATA_STREAM.EXTRA2.getValue()) {
			ByteBuffer h = payload(new msg_vfr_hud());
			h.putFloat(4, state.groundspeed).putFloat(8, state.altitude).putShort(16, (short) state.yawDeg)
					.putShort(18, (short) state.throttle);
			send(frame(new msg_vfr_hud(), h));
		} else if (stream == MAVLink.MAV_DATA_STREAM.RC_CHANNELS.getValue()) {
			ByteBuffer r = payload(new msg_rc_channels_raw());
			for (int i = 0; i < 8; i++)
				r.putShort(4 + 2 * i, rc[i]);
			send(frame(new msg_rc_channels_raw(), r));
		} else if (stream == MAVLink.MAV_DATA_STREAM.RAW_SENSORS.getValue()) {
			send(frame(new msg_raw_imu(), rawImu()));
			ByteBuffer o = payload(new msg_sensor_offsets());
			o.putShort(36, (short) (float) params.get("COMPASS_OFS_X")).putShort(38, (short) (float) params.get("COMPASS_OFS_Y"))
					.putShort(40, (short) (float) params.get("COMPASS_OFS_Z"));
			send(frame(new msg_sensor_offsets(), o));
		}
	}

	/**
	 * A level turn, then a nose-down turn, around the earth field plus the hard-iron offset less
	 * the offsets already set (as a compass reports it).
	 */
	private ByteBuffer rawImu() {
		int perTurn = 360 / TURN_STEP;
		boolean level = (compassStep / perTurn) % 2 == 0;
		double h = Math.toRadians((compassStep % perTurn) * TURN_STEP);
		compassStep++;
		double c = FIELD_H * Math.cos(h), s = FIELD_H * Math.sin(h);
		double[] field = level ? new double[] { c, s, FIELD_V } : new double[] { FIELD_V, c, s };
		String[] ofs = { "COMPASS_OFS_X", "COMPASS_OFS_Y", "COMPASS_OFS_Z" };
		ByteBuffer p = payload(new msg_raw_imu());
		p.putShort(8, (short) (level ? 0 : -1000)).putShort(12, (short) (level ? -1000 : 0));
		for (int i = 0; i < 3; i++)
			p.putShort(20 + 2 * i, (short) Math.round(field[i] + HARD_IRON[i] + params.get(ofs[i])));
		return p;
	}

	private byte[] heartbeat() {
		ByteBuffer p = payload(new msg_heartbeat());
		p.putInt(0, mode).put(4, (byte) 2).put(5, (byte) 3).put(6, (byte) (1 | (armed ? 0x80 : 0))).put(7, (byte) 4)
				.put(8, (byte) 3);
		return frame(new msg_heartbeat(), p);
	}

	private byte[] paramValue(String name) {
		ByteBuffer p = payload(new msg_param_value());
		p.putFloat(0, params.get(name)).putShort(4, (short) params.size());
		byte[] id = name.getBytes();
		for (int i = 0; i < id.length && i < 16; i++)
			p.put(8 + i, id[i]);
		p.put(24, (byte) 9);
		return frame(new msg_param_value(), p);
	}

	private static byte[] missionItem(int seq, float alt) {
		ByteBuffer p = ByteBuffer.allocate(new msg_mission_item().messageLength).order(ByteOrder.LITTLE_ENDIAN);
		p.putFloat(24, alt).putShort(28, (short) seq).putShort(30, (short) MAVLink.MAV_CMD.TAKEOFF.getValue());
		return p.array();
	}

	private static ByteBuffer payload(IMAVLinkMessage m) {
		return ByteBuffer.allocate(m.messageLength).order(ByteOrder.LITTLE_ENDIAN);
	}

	private byte[] frame(IMAVLinkMessage m, ByteBuffer payload) {
		byte[] f = new byte[m.messageLength + 8];
		f[0] = MAVLink.MAVLink_STX;
		f[1] = (byte) m.messageLength;
		f[2] = (byte) seq++;
		f[3] = 1;
		f[4] = 1;
		f[5] = (byte) m.messageType;
		System.arraycopy(payload.array(), 0, f, 6, m.messageLength);
		int crc = MAVLink.crc_accumulate(MAVLink.MAVLINK_MESSAGE_CRCS[m.messageType], MAVLink.crc_calculate(f));
		f[f.length - 2] = (byte) crc;
		f[f.length - 1] = (byte) (crc >> 8);
		return f;
	}

	private void send(byte[] frame) throws IOException {
		toApp.write(frame);
		toApp.flush();
	}
}
