/*
 * Dialog built with a given theme resource, adding nothing to Dialog.
 */
package com.elralio.gcs_gm.dialog.base;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
}
