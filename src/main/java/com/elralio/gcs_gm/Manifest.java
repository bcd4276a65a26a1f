/*
 * Exposes the custom permission name as a constant under Manifest.permission.
 */
package com.elralio.gcs_gm;

public final class Manifest {

	
	public static final class permission {

		public static final String MAPS_RECEIVE = "com.elralio.gcs_gm.permission.MAPS_RECEIVE";
		
	}
	
	
}
