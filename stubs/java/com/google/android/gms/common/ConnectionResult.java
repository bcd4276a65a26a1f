/* Stand-in for Google Play services (not served to this build): only the members the app calls. */
package com.google.android.gms.common;

public class ConnectionResult {
	public static final int SUCCESS = 0;
}
