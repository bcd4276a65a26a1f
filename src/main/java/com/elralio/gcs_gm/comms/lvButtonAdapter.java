/*
 * Binds rows SimpleAdapter-style: from[i] names the row key and to[i] the view it fills. Each bind
 * also wires the rename button to a dialog keyed by the row's ItemMacAddress, which reads and
 * writes names in the private preferences FlyNameList and broadcasts the row index so the owning
 * screen can update its list.
 */
package com.elralio.gcs_gm.comms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elralio.gcs_gm.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the saved G-boxes: icon, name, rename button and address. The rename button opens a
 * dialog that renames the G-box or removes it from FlyNameList, and tells ConfigBluetooth by
 * broadcast.
 */
public class lvButtonAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<HashMap<String, Object>> list;
	private final int resource;
	private final String[] from;
	private final int[] to;

	public lvButtonAdapter(Context context, ArrayList<HashMap<String, Object>> list, int resource,
			String[] from, int[] to) {
		this.context = context;
		this.list = list;
		this.resource = resource;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(resource, parent, false);
		HashMap<String, Object> item = list.get(position);
		// from and to are paired by index, so to needs at least from.length entries.
		for (int i = 0; i < from.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = item.get(from[i]);
			// Integer values are taken as image resource ids; other non-null values are shown by
			// their toString, and null values leave the view as it was.
			if (v instanceof ImageView && value instanceof Integer)
				((ImageView) v).setImageResource((Integer) value);
			else if (v instanceof TextView && value != null)
				((TextView) v).setText(value.toString());
		}
		// Set again on each bind, so a recycled row opens the dialog for its current position.
		view.findViewById(R.id.ItemRename).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRenameDialog(position);
			}
		});
		return view;
	}

	private void showRenameDialog(final int position) {
		// The MAC address is the preferences key; a row without ItemMacAddress throws here.
		final String mac = list.get(position).get("ItemMacAddress").toString();
		final EditText name = new EditText(context);
		// Starts from the saved name, or empty if there is none.
		name.setText(context.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).getString(mac, ""));
		new AlertDialog.Builder(context).setTitle(context.getString(R.string.get_device_name))
				.setView(name)
				.setPositiveButton(context.getString(R.string.save), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String flyname = name.getText().toString();
						context.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).edit()
								.putString(mac, flyname).commit();
						Intent intent = new Intent(ConfigBluetooth.EXTRA_DEVICE_LIST);
						// position is the one captured when the row was bound.
						intent.putExtra("index", position);
						intent.putExtra("flyname", flyname);
						context.sendBroadcast(intent);
					}
				})
				.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.getSharedPreferences("FlyNameList", Context.MODE_PRIVATE).edit()
								.remove(mac).commit();
						Intent intent = new Intent(ConfigBluetooth.REMOVE_DEVICE);
						intent.putExtra("index", position);
						context.sendBroadcast(intent);
					}
				})
				.setNegativeButton(context.getString(R.string.cancel), null).show();
	}
}
