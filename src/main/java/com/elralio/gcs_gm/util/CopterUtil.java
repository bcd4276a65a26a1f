/*
 * Computes great-circle distances and checks whether a device address is the connected one.
 */
package com.elralio.gcs_gm.util;

import com.elralio.gcs_gm.Global;
import com.elralio.gcs_gm.factory.BaFactory;

public class CopterUtil {
	/**
	 * Uses the haversine formula with longitude first, in degrees, and returns metres. For
	 * example, two equator points one degree of longitude apart give sb2 ≈ 0.008727, so d ≈ 2 ×
	 * 6378137 × 0.008727 ≈ 111,319 m.
	 */
	public static double Distance(double long1, double lat1, double long2,
			double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2
				* R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
						* sb2 * sb2));
		return d;
	}
	
	/**
	 * 验证是否是 已经连接的设备
	 */
	public static boolean isConnection(String mac){
		// mac is dereferenced first, so passing null throws; the result is true only when the
		// address matches and the connection flag is set.
		return mac.equals(BaFactory.ba.getBlueDev()) && Global.BLUE_TOOTH_CONNECTION;
	}
}
