/*
 * checkUpdateInfo does the whole check on a new thread, since network I/O is not allowed on the
 * main thread, and posts only the dialog back to the main looper. Any failure, from missing
 * metadata to a bad reply, is printed and dropped.
 */
package com.elralio.gcs_gm.comms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update server, whose address is the manifest setting UPDATE_INFO_URL, for the newest
 * version ({"versionCode": n, "versionName": "...", "url": "..."}) and offers the download when it
 * is newer than this one. No answer shows nothing.
 */
public class UpdateManager {
	public static final String UPDATE_INFO_URL = "UPDATE_INFO_URL";
	private final Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageManager pm = mContext.getPackageManager();
					String pkg = mContext.getPackageName();
					Bundle meta = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA).metaData;
					HttpURLConnection conn = (HttpURLConnection) new URL(meta.getString(UPDATE_INFO_URL)).openConnection();
					// Five-second limits keep an unreachable server from holding the thread.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[1024];
					// Reads until end of stream, buffering the whole reply before it is parsed.
					for (int n; (n = in.read(b)) > 0;)
						buf.write(b, 0, n);
					in.close();
					final JSONObject info = new JSONObject(buf.toString("UTF-8"));
					// A reply versionCode of 12 against an installed 11 shows the dialog; 11 or
					// lower shows nothing.
					if (info.getInt("versionCode") > pm.getPackageInfo(pkg, 0).versionCode) {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// optString gives an empty string for a missing name or url.
								showNoticeDialog(info.optString("versionName"), info.optString("url"));
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showNoticeDialog(String versionName, final String url) {
		new AlertDialog.Builder(mContext).setTitle("Update")
				.setMessage("GHOST " + versionName + " is available. Download it now?")
				.setPositiveButton("Download", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the url to whatever app views it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("Later", null).show();
	}
}
