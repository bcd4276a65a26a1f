/*
 * Static reads and writes on the app's default shared preferences; each put commits synchronously,
 * so a get right after it sees the new value.
 */
package com.elralio.gcs_gm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceUtil {
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getInt(String key, Context context, int defValue) {
		// defValue comes back for a missing key; a key stored as another type throws
		// ClassCastException.
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(String key, int value, Context context) {
		// commit blocks on the disk write, unlike apply.
		prefs(context).edit().putInt(key, value).commit();
	}

	/** null when the key was never stored. */
	public static String getString(String key, Context context) {
		return prefs(context).getString(key, null);
	}

	public static void putString(String key, String value, Context context) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue, Context context) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value, Context context) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
