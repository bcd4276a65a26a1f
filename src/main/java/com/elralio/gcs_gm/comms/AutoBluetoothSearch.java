package com.elralio.gcs_gm.comms;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elralio.gcs_gm.Global;
import com.elralio.gcs_gm.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lists nearby Bluetooth devices whose name starts with "ELRALIO" and returns the chosen MAC address
 * to the caller with RESULT_OK and IS_AUTO_CONNECT_KEY set to true. When a scan ends with exactly
 * one match, that device is returned without waiting for a tap.
 */
public class AutoBluetoothSearch extends Activity {
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	public static String IS_AUTO_CONNECT_KEY = "is auto connect key";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;
	private ImageButton scanButton;
	private String noDevices;

	/**
	 * Keyed by MAC address, so a device reported more than once during a scan stays a single row,
	 * and its name is updated to the latest one.
	 */
	private HashMap<String, String> DeviceList = new HashMap<String, String>();

	/** Result code that hands the chosen address back to the caller. */
	protected int foundResult() {
		return Activity.RESULT_OK;
	}

	Map<String, ?> fly_name_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.config_bluetooth_search);
		// Get the display
		Display display = getWindowManager().getDefaultDisplay();
		// Get the layout parameters of the window
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// The window is 70% of the screen width and the full screen height, so the activity shows
		// as a panel over the caller.
		layoutParams.width = (int) (display.getWidth() * 0.7);
		layoutParams.height = display.getHeight();
		layoutParams.alpha = 0.9f;

		scanButton = (ImageButton) findViewById(R.id.device_scan);
		ImageView UsedDviver = (ImageView) findViewById(R.id.used_dviver);

		LinearLayout.LayoutParams btnSearch_Layoutparams = new LinearLayout.LayoutParams(
				(int) (Global.rateX * 459), (int) (Global.rateX * 64));
		LinearLayout.LayoutParams tvSearch_Layoutparams = new LinearLayout.LayoutParams(
				(int) (Global.rateX * 208), (int) (Global.rateX * 47));

		scanButton.setLayoutParams(btnSearch_Layoutparams);
		UsedDviver.setLayoutParams(tvSearch_Layoutparams);

		// Initialize the button to perform device discovery
		scanButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mBtAdapter.isDiscovering())
					stopDiscovery();
				else {
					// Rows and the devices behind them are cleared only before a new scan starts.
					// Stopping a scan keeps the devices already found.
					mNewDevicesArrayAdapter.clear();
					DeviceList.clear();
					doDiscovery();
				}
			}
		});

		// get the list of fly name and mac address
		SharedPreferences preferences_1 = getSharedPreferences("FlyNameList",
				Context.MODE_PRIVATE);
		fly_name_list = preferences_1.getAll();

		// Initialize the array adapter for newly discovered devices
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.device_name);

		// Find and set up the ListView for newly discovered devices
		ListView newDevicesListView = (ListView) findViewById(R.id.device_new);
		newDevicesListView.setAdapter(mNewDevicesArrayAdapter);
		newDevicesListView.setOnItemClickListener(mDeviceClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// The same receiver is registered for three actions. Registering it more than once is fine
		// here because a single unregisterReceiver in onDestroy removes it for every filter.
		this.registerReceiver(mReceiver, filter);

		IntentFilter filter2 = new IntentFilter(
				BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		this.registerReceiver(mReceiver, filter2);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);

		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		// mBtAdapter must be assigned above before this call, because doDiscovery dereferences it.
		// On a device with no Bluetooth adapter it stays null.
		doDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}

	/**
	 * A scan that is already running is cancelled first, so a new scan always starts fresh. The
	 * button then shows the stop image until the scan finishes or is stopped.
	 */
	private void doDiscovery() {
		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		// Request discover from BluetoothAdapter
		mBtAdapter.startDiscovery();

		scanButton.setImageDrawable(getResources().getDrawable(
				R.drawable.setting_bluetooth_stop));

	}

	private void stopDiscovery() {

		// The icon changes back only if a scan was actually running.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();

			scanButton.setImageDrawable(getResources().getDrawable(
					R.drawable.setting_bluetooth_research));
		}
	}

	// The on-click listener for all devices in the ListViews
	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		// Each row is "name\nMAC". A MAC written as six colon-separated hex pairs is 17 characters
		// long, so the address is the last 17 characters. Shorter text is used whole.
		public void onItemClick(AdapterView<?> av, View v, int arg2, long arg3) {
			// Cancel discovery because it's costly and we're about to connect
			mBtAdapter.cancelDiscovery();

			// Get the device MAC address, which is the last 17 chars in the
			// View
			String info = ((TextView) v).getText().toString();
			String address = info;
			if (info.length() > 17)
				address = info.substring(info.length() - 17);

			// save fly name and mac address
			SharedPreferences preferences_1 = getSharedPreferences(
					"FlyNameList", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor_1 = preferences_1.edit();
			// Stores a display name of "ELRALIO UAV " plus the final octet of the address. For
			// example, "00:11:22:33:44:5A" becomes "ELRALIO UAV 5A".
			editor_1.putString(
					address,
					"ELRALIO UAV "
							+ address.substring(address.lastIndexOf(":") + 1,
									address.length()));
			// commit writes synchronously, so the name is saved before finish hands control back.
			editor_1.commit();

			// Create the result Intent and include the MAC address
			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra(IS_AUTO_CONNECT_KEY, true);

			Global.MAC = address;

			// Set result and finish this Activity
			setResult(foundResult(), intent);
			finish();
		}
	};

	// The BroadcastReceiver that listens for discovered devices and
	// resets the scan button when discovery is finished
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (device != null) {
					String mac = device.getAddress();
					// Both branches do the same thing. A device whose name is null or does not
					// start with "ELRALIO" is never added, and any entry it already has is left
					// unchanged.
					if (!DeviceList.containsKey(mac)) {
						if (device.getName() != null) {
							if (device.getName().startsWith("ELRALIO")) {
								DeviceList.put(mac, device.getName());
							}
						}
					} else {
						if (device.getName() != null) {
							if (device.getName().startsWith("ELRALIO")) {
								DeviceList.put(mac, device.getName());
							}
						}
					}

					// The whole list is rebuilt from DeviceList after every ACTION_FOUND. This
					// keeps each MAC to one row, and the row order follows HashMap iteration
					// order.
					mNewDevicesArrayAdapter.clear();
					Iterator iter = DeviceList.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String key = (String) entry.getKey();
						String val = (String) entry.getValue();
						mNewDevicesArrayAdapter.add(val + "\n" + key);
					}
				}

				// When discovery is finished, reset the scan button
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				scanButton.setImageDrawable(getResources().getDrawable(
						R.drawable.setting_bluetooth_research));
				// Zero results only shows a toast and keeps the screen open. More than one result
				// waits for the user to tap a row.
				if (mNewDevicesArrayAdapter.getCount() == 0) {
					ToastUtil.showLongToast(
							getApplicationContext(),
							getResources().getText(R.string.none_found)
									.toString());

				} else if (mNewDevicesArrayAdapter.getCount() == 1) {
					// Exactly one match is selected automatically, using the same address parsing
					// and name saving as a tap. Unlike a tap, this path does not set Global.MAC.
					String temp = mNewDevicesArrayAdapter.getItem(0);

					String temp_add = temp;
					if (temp.length() > 17)
						temp_add = temp.substring(temp.length() - 17);

					// save fly name and mac address
					SharedPreferences preferences_1 = getSharedPreferences(
							"FlyNameList", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor_1 = preferences_1.edit();
					editor_1.putString(
							temp_add,
							"ELRALIO UAV "
									+ temp_add.substring(
											temp_add.lastIndexOf(":") + 1,
											temp_add.length()));
					editor_1.commit();

					// Create the result Intent and include the MAC address
					Intent resultIntent = new Intent();
					resultIntent.putExtra(EXTRA_DEVICE_ADDRESS, temp_add);
					resultIntent.putExtra(IS_AUTO_CONNECT_KEY, true);

					// Set result and finish this Activity
					AutoBluetoothSearch.this.setResult(foundResult(), resultIntent);
					finish();
				}
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED
					.equals(action)) {

			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {

			}
		}
	};

}
