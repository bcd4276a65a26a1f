package com.elralio.gcs_gm.comms;

/**
 * The G-box search opened from the settings page; it answers with the result code that
 * ConfigBluetooth waits for.
 */
public class ConfigBluetoothSearch extends AutoBluetoothSearch {
	/**
	 * Replaces the result code that AutoBluetoothSearch answers with.
	 */
	@Override
	protected int foundResult() {
		return CommunicationClient.REQUEST_SEARCH_BLUETOOTH_DEVICE;
	}
}
