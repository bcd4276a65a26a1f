/*
 * Holds one shared CommunicationClient and the compass offset parameter names, which COMPASS joins
 * with spaces.
 */
package com.elralio.gcs_gm.factory;

import com.elralio.gcs_gm.comms.CommunicationClient;

public class BaFactory {
	/**
	 * Stays null until some code assigns it; CopterUtil.isConnection dereferences it.
	 */
	public static CommunicationClient ba = null;
	
	public static final String COMPASS = "COMPASS_OFS_X COMPASS_OFS_Z COMPASS_OFS_Y";
	public static final String COMPASS_OFS_X = "COMPASS_OFS_X";
	public static final String COMPASS_OFS_Y = "COMPASS_OFS_Y";
	public static final String COMPASS_OFS_Z = "COMPASS_OFS_Z";
}
