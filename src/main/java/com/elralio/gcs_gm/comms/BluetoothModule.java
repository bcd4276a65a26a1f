/*
 * Opens an RFCOMM socket to the given address and keeps the socket and its streams for the reads
 * and writes CommunicationClient makes. The socket stays null until a connect succeeds, and
 * available and isConnected both go by it. handleOnActivityResult saves a picked address as the
 * default G-box and hands it back in a Message.
 */
package com.elralio.gcs_gm.comms;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * RFCOMM client of the G-box over the serial port profile.
 */
public class BluetoothModule implements ICommunicationModule {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public static final String DEVICE_ADDRESS = "bluetoothDeviceAddress";

	private BluetoothSocket socket;
	private InputStream in;
	private OutputStream out;

	@Override
	public void connect(String address) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Discovery is stopped first, as a running scan slows the connect.
		adapter.cancelDiscovery();
		BluetoothSocket s = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
		s.connect();
		in = s.getInputStream();
		out = s.getOutputStream();
		// Set only after both streams are taken, so a failed connect leaves socket as it was.
		socket = s;
	}

	@Override
	public void write(byte[] bytes) throws IOException {
		out.write(bytes);
		out.flush();
	}

	@Override
	public boolean available() throws IOException {
		return socket != null && in.available() > 0;
	}

	@Override
	public int readByte(byte[] buffer, int offset, int count) throws IOException {
		int n = in.read(buffer, offset, count);
		// End of stream becomes an IOException, so a read loop ends instead of spinning.
		if (n < 0)
			throw new IOException("G-box link closed");
		return n;
	}

	@Override
	public void disconnect() throws IOException {
		BluetoothSocket s = socket;
		// Cleared before close, so the module reads as unlinked even if close throws.
		socket = null;
		if (s != null)
			s.close();
	}

	@Override
	public void setSocketNull() {
		// Forgets the socket without closing it.
		socket = null;
	}

	@Override
	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	@Override
	public String getDeviceAddressString() {
		return DEVICE_ADDRESS;
	}

	/**
	 * The address chosen on a search or settings screen becomes the default G-box, linked by
	 * CommunicationClient.init on the next start.
	 */
	@Override
	public Message handleOnActivityResult(Activity parent, int requestCode, int resultCode, Intent data) {
		// No data, or no address extra, returns null and stores nothing.
		String address = data == null ? null : data.getStringExtra(AutoBluetoothSearch.EXTRA_DEVICE_ADDRESS);
		if (address == null)
			return null;
		SharedPreferences.Editor editor = parent.getSharedPreferences(CommunicationClient.PREFS_NAME, 0).edit();
		editor.putString(CommunicationClient.DEFAULT_MODEM, address);
		// commit writes synchronously, before the address is returned.
		editor.commit();
		Bundle b = new Bundle();
		b.putString(DEVICE_ADDRESS, address);
		Message msg = Message.obtain();
		msg.setData(b);
		return msg;
	}

	/** Message 10 carries the new link state in arg1. */
	@Override
	public int clientHandleState(Messenger service, Message msg, Activity parent) {
		return msg.arg1;
	}
}
