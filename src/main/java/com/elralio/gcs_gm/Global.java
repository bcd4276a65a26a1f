/*
 * Holds app-wide static state: screen scale factors, parameter maps, sensor readings and link
 * status. It also has helpers that pack integers and floats into byte arrays and read them back,
 * format numbers as Chinese text, and show altitude, speed and distance in metric or imperial
 * units. Every field that is not final is static and mutable, so all classes read and write the
 * same values; only BLUE_TOOTH_CONNECTION is volatile. The writers without the A suffix and all
 * the readers use little-endian order, while the A variants write big-endian.
 */
package com.elralio.gcs_gm;

import java.util.HashMap;

public class Global {	



	// Load Screen Size	
	public static int ScreenWidth = 0;
	public static int ScreenHeight = 0;
	/**
	 * Scale factor that views such as HUDCircle multiply into pixel lengths; it stays 0 until
	 * something sets it.
	 */
	public static float rateX = 0;
	public static float rateY = 0;
	/**
	 * Multiplies text sizes. HUDCircle reads it in its constructor, so it must be set before those
	 * views are built.
	 */
	public static float fontrate = 0;
	public static final String RATE_PIT_P = "RATE_PIT_P";
	public static final String RATE_PIT_I = "RATE_PIT_I";
	public static final String RATE_PIT_D = "RATE_PIT_D";	
	public static final String RATE_RLL_P = "RATE_RLL_P";
	public static final String RATE_RLL_I = "RATE_RLL_I";
	public static final String RATE_RLL_D = "RATE_RLL_D";
	
	
		
	/**
	 * Plain HashMaps with no locking, so threads that use them at the same time need outside
	 * synchronisation.
	 */
	public static HashMap<String, Float> ParamList = new HashMap<String, Float>();
	public static HashMap<String, Float> CompassParamList = new HashMap<String, Float>();
	public static HashMap<String, Float> rCompassParamList = new HashMap<String, Float>();
	public static HashMap<String, Float> PIDParamList = new HashMap<String, Float>();
	public static HashMap<String, Float> SettingParamList = new HashMap<String, Float>();
	public static final String COMPASS_DEC = "COMPASS_DEC";
	public static final String COMPASS_AUTODEC = "COMPASS_AUTODEC";
	public static String CompassParamListStr = "";
	public static final String WPNAV_SPEED = "WPNAV_SPEED";
	public static final String RTL_ALT = "RTL_ALT";
	public static final String RTL_ALT_FINAL = "RTL_ALT_FINAL";	
	public static final String TAKE_OFF_ARL = "TAKE_OFF_ARL";	
	
	//传感器
	public static short sensor_x=0;
	public static short sensor_y=0;
	public static short sensor_z=0;	
	public static int sensorCount=0;
	
	// 连接状态
	public static volatile boolean BLUE_TOOTH_CONNECTION = false;
	public static boolean IS_PUT_UP_DP = false;
	public static String MAC = "";

	
	//数据类型转换	
	public static byte[] int32ToBytes(int n) {
		byte[] b = new byte[4];
		for(int i = 0; i < 4; i++) {
			// The shift works out to i*8, so b[0] is the lowest byte: 0x11223344 gives 44 33 22
			// 11.
			b[i] = (byte) (n >> (24 - (3-i) * 8));
		}
		return b;
	}
	public static byte[] int32ToBytesA(int n) {
		byte[] b = new byte[4];
		for(int i = 0; i < 4; i++) {
			// The shift is 24 − i*8, so b[0] is the highest byte: 0x11223344 gives 11 22 33 44.
			b[i] = (byte) (n >> (24 - i * 8));
		}
		return b;
	}
	public static int bytesToInt32(byte[] b, int offset) {
		// Reads four little-endian bytes starting at offset. Masking with 0xff stops each byte
		// from being sign-extended. offset+3 must lie inside the array.
		return ((b[offset + 3] & 0xff) << 24) + ((b[offset + 2] & 0xff) << 16) + ((b[offset + 1] & 0xff) << 8) + ((b[offset + 0] & 0xff) << 0);
	}
	public static int bytesToUInt32(byte[] b, int offset) {
		return (((b[offset + 3] & 0xff) << 24) + ((b[offset + 2] & 0xff) << 16) + ((b[offset + 1] & 0xff) << 8) + ((b[offset + 0] & 0xff) << 0)) & 0xffffffff;
	}

	public static int bytesToInt16(byte[] b, int offset) {
		// Reads two little-endian bytes without sign extension, so the result is 0 to 65535: bytes
		// FF 7F give 32767.
		return ((b[offset + 1] & 0xff) << 8) + ((b[offset + 0] & 0xff) << 0);
	}
	public static int bytesToUInt16(byte[] b, int offset) {
		return (((b[offset + 1] & 0xff) << 8) + ((b[offset + 0] & 0xff) << 0)) & 0xffff;
	}
	/**
	 * byte数组转64位int
	 *
	 *
	 *
	 * @param b
	 *            byte数组
	 *
	 * @param offset
	 *            偏移量
	 *
	 * @return 64位int
	 *
	 */
	public static long bytesToInt64(byte[] b, int offset) {

		// 0xffL widens each byte to long before the shift, because an int shift of 32 or more
		// would wrap around.
		return ((b[offset + 7] & 0xffL) << 56) +

		((b[offset + 6] & 0xffL) << 48) +

		((b[offset + 5] & 0xffL) << 40) +

		((b[offset + 4] & 0xffL) << 32) +

		((b[offset + 3] & 0xffL) << 24) +

		((b[offset + 2] & 0xffL) << 16) +

		((b[offset + 1] & 0xffL) << 8) + ((b[offset + 0] & 0xffL)

		<< 0);

	}
	public static byte[] floatToBytes(float f) {
		// Works on the IEEE 754 bit pattern: 1.0f (0x3F800000) becomes 00 00 80 3F.
		int n = Float.floatToIntBits(f);
		byte[] b = new byte[4];
		for(int i = 0; i < 4; i++) {
			b[i] = (byte) (n >> (24 - (3-i) * 8));
		}
		return b;
	}	
	public static byte[] floatToBytesA(float f) {
		// Big-endian form of the same bits: 1.0f gives 3F 80 00 00.
		int n = Float.floatToIntBits(f);
		byte[] b = new byte[4];
		for(int i = 0; i < 4; i++) {
			b[i] = (byte) (n >> (24 - i * 8));
		}
		return b;
	}	
	public static byte[] shortToBytes(short s)
	{
		byte[] b = new byte[2];
		
		// Writes the low byte first, the order that bytesToInt16 reads.
		b[0] = (byte)s;
		b[1] = (byte)(s>>8);		
		return b;
	}
	
	public static float bytesTofloat(byte[] b, int offset) {
		int n =  ((b[offset + 3] & 0xff) << 24) + ((b[offset + 2] & 0xff) << 16) + ((b[offset + 1] & 0xff) << 8) + ((b[offset + 0] & 0xff) << 0);
		// Reassembles the little-endian bits, reversing floatToBytes.
		return Float.intBitsToFloat(n);
	}
	
	public static void mysleep(int millisecond) {
		try {
			Thread.sleep(millisecond);
		} catch (InterruptedException e) {
			// The interruption is only printed; the method returns normally and the thread's
			// interrupt status stays cleared.
			e.printStackTrace();
		}
	}
	/**
	 * Renders an amount as Chinese uppercase currency text: 12.5 gives 壹拾贰元伍角零分, and a whole
	 * number ends with 元整.
	 */
	public static String valuesToString(double amount) {
		System.out.println(amount);  
		String returnString = "";
	
		String[] num = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };  
	
		String[] unit = { "", "拾", "佰", "仟", "万", "拾", "百", "仟", "亿", "拾", "百", "仟" };  
	
	
		// Splits the decimal text of the double into integer digits and fraction digits.
		String[] moneys = String.valueOf(amount).split("\\.");
		char[] moneys1 = moneys[0].toCharArray();
		String[] str = new String[moneys1.length];
		for (int i = 0; i < moneys1.length; i++) {
			// The unit index is the number of digits remaining minus one, so for 12 the first
			// digit takes 拾 and the last takes none.
			str[i] = num[Integer.parseInt(String.valueOf(moneys1[i]))];  
			if (!str[i].equals(num[0])) { // 非零的转换  
				if (i != 0 && !str[i - 1].equals(num[0])) {  
					returnString += str[i];  
					returnString += unit[moneys1.length - i - 1]; // 不为起始位，前一位不是零  
				} else if (i != 0 && str[i - 1].equals(num[0])&& (moneys1.length - i) != 4 && moneys1.length - i != 8) {  
					returnString += num[0];
					returnString += str[i];  
					returnString += unit[moneys1.length - i - 1]; // 不为起始位，前一位为0，不为万，和亿单位  
				} else if (i != 0 && str[i - 1].equals(num[0])&& ((moneys1.length - i) == 4 || (moneys1.length - i) == 8)) {  
					if ((moneys1.length - i) == 4&& returnString.endsWith(unit[8])) {  
						returnString += num[0];   
						returnString += str[i];  
						returnString += unit[moneys1.length - i - 1]; // 前一位是零，前面已有亿  
					} else {  
						returnString += str[i];
						returnString += unit[moneys1.length - i - 1]; // 前一位是零，无需补零  
					}  
				} else if (i == 0) {  
					returnString += str[i];  
					returnString += unit[moneys1.length - i - 1]; // 起始位  
				}  
			}  
			// Positions 5 and 9 from the right close the 万 and 亿 groups; the word is added only if
			// the text does not already end with one.
			if (moneys1.length> 4) {  
				if ((moneys1.length- i) == 5) {// 首先判断某一位，是否适合或需要加上亿、万关键字  
					if (returnString.endsWith(unit[8])|| returnString.endsWith(unit[4])) {  
						// 1.以上条件中判断一连续整万的情况如，10009000.00  
						// 2.此时为第五位，前面已有亿  
					} else {  
						returnString += "万";
					}  
				} else if ((moneys1.length - i) == 9) {   
					if (!returnString.endsWith(unit[8])) {   
						returnString += "亿";
					}
				}  
			}
		}  
		Long dou = 0L;
		if (moneys.length > 1) {
			if (moneys[1] != null && !"".equals(moneys[1])) {
				// 小数部分按角、分两位处理
				dou = Long.valueOf((moneys[1] + "0").substring(0, 2));
			}
		}
		if (dou == 0) {
			returnString += "元整";
		} else {
			returnString += "元";
			Long j = dou / 10;
			Long f = dou % 10;
			returnString += num[j.intValue()];
			returnString += "角";  
			returnString += num[f.intValue()];
			returnString += "分";  
		}
		return returnString; 
	}

	/**
	 * Keeps the integer part as digits and spells out each fraction digit: 2.5 gives 2点五 and 3.0
	 * gives 3.
	 */
	public static String floatToStringA(float value)
	{		
		String[] num = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		
		String[] c = String.valueOf(value).split("\\.");
		if(c.length > 1)
		{
			char[] d = c[1].toCharArray();
			String e ="";
			for(int i = 0; i < d.length; i++){
				e += num[Integer.parseInt(String.valueOf(d[i]))];
			}	
			if(num[0].equals(e))
				return c[0];
			else
				return c[0] +"点"+ e;
		}
		else
		{
			return c[0];
		}		
	}
	/**
	 * Percentage of max truncated to two decimals: 1 of 3 gives 3333/100 = 33.33. Any negative
	 * value returns −1.
	 */
	public static float valueToPer(float value, float max){
		if(value >= 0)
			return ((int)((value / max)*10000))/100.0f;
		else
			return -1;
		
	}
	
	/**
	 * When true, the formatters below convert to feet and miles per hour.
	 */
	public static boolean METRICCONVERSION = false;
	public static String getALT(int i) { 
	      // Multiplies by 3.3 and truncates: 120 m shows as 396 ft.
	      return (METRICCONVERSION ? String.valueOf((int)(i * 3.3f)) + " ft" : String.valueOf(i) + " m");  
	    } 
	public static String getSpeed(int i) { 
	      // Multiplies by 0.6 and truncates: 50 km/h shows as 30 mile/h.
	      return (METRICCONVERSION ? String.valueOf((int)(i * 0.6f)) + " mile/h" : String.valueOf(i) + " km/h");  
	    } 
	public static String getDistance(int i) { 
	      return (METRICCONVERSION ? String.valueOf((int)(i * 3.3f)) + " ft" : String.valueOf(i) + " m");  
	    } 
	
	
}
