/*
 * Shows text as a long-duration toast; call it on the main thread.
 */
package com.elralio.gcs_gm.comms;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
