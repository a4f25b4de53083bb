/*
 * Integer codes for network kinds: 0 none, 100 Wi-Fi, 200 mobile, and mobile variants from 210 to
 * 240 in steps of 10.
 */
package libs.jincelue.util;

public class NetType {
	public static final int NOT_NET = 0;
	public static final int WIFI = 100;
	public static final int MOBILE = 200;
	public static final int MOBILE_DUN = MOBILE + 10;
	public static final int MOBILE_HIPRI = MOBILE + 20;
	public static final int MOBILE_MMS = MOBILE + 30;
	public static final int MOBILE_SUPL = MOBILE + 40;
}
