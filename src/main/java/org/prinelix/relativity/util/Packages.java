/*
 * Static getters for the package's version data and for device facts, each read from the platform
 * again on every call. The telephony, Wi-Fi and package lookups catch any exception, so a refused
 * or failed lookup gives null (or 0 for the version code). The Build fields and the system
 * property are read directly. Several getters ignore their Context argument.
 */
package org.prinelix.relativity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * The app's package data and the device's fields for the request header. A getter returns null
 * for a value the platform refuses (e.g. the IMEI without the phone-state permission).
 */
public class Packages {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVerName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Null when the package lookup failed.
		return null == info ? null : info.versionName;
	}

	/**
	 * 0 when the package can't be read.
	 */
	public static int getVerCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return null == info ? 0 : info.versionCode;
	}

	public static String getBrand(Context context) {
		return Build.BRAND;
	}

	public static String getModel(Context context) {
		return Build.MODEL;
	}

	public static String getOsName(Context context) {
		// The release string is appended as it is; for example, release 9 gives "Android 9".
		return "Android " + Build.VERSION.RELEASE;
	}

	/**
	 * The kind of client, named as SIP.App.Platform names it.
	 */
	public static String getScheme(Context context) {
		return "android";
	}

	/**
	 * Width x height in pixels, e.g. "1080x1920".
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	public static String getUserAgent(Context context) {
		// The http.agent system property, which is null if that property is not set.
		return System.getProperty("http.agent");
	}

	public static String getIMEI(Context context) {
		try {
			// Any exception, including a SecurityException for a missing permission, gives null
			// instead of propagating.
			return getTelephonyManager(context).getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMSI(Context context) {
		try {
			return getTelephonyManager(context).getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getMAC(Context context) {
		try {
			// The Wi-Fi service comes from the application context, while the telephony lookup
			// uses the context it was given.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return null;
		}
	}

	private static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 asks for the basic package info only. A failure returns null, which the
			// version getters turn into null or 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}
}
