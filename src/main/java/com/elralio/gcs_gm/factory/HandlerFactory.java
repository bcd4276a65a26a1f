/*
 * A static registry mapping string tags to Handlers for cross-class messaging.
 */
package com.elralio.gcs_gm.factory;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
	public static Map<String,Handler> handlers = new HashMap<>();
	
}
