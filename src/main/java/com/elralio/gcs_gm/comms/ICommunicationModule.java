package com.elralio.gcs_gm.comms;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;

import java.io.IOException;

/**
 * A link to the G-box as CommunicationClient drives it: connect, byte-wise reads and writes, and
 * the result of the screen that picked the device.
 */
public interface ICommunicationModule {
	void connect(String address) throws IOException;

	void write(byte[] bytes) throws IOException;

	boolean available() throws IOException;

	/**
	 * Returns the number of bytes read. BluetoothModule throws instead of returning a negative
	 * count.
	 */
	int readByte(byte[] buffer, int offset, int count) throws IOException;

	void disconnect() throws IOException;

	/**
	 * Forgets the socket without closing it.
	 */
	void setSocketNull();

	boolean isConnected();

	/** Key under which handleOnActivityResult puts the chosen address. */
	String getDeviceAddressString();

	/**
	 * null when no address came back; otherwise the address is under getDeviceAddressString().
	 */
	Message handleOnActivityResult(Activity parent, int requestCode, int resultCode, Intent data);

	int clientHandleState(Messenger service, Message msg, Activity parent);
}
