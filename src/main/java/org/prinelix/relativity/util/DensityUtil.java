/*
 * Static helpers that read the context's DisplayMetrics on every call and convert between pixels
 * and density-independent pixels. No value is cached, so a change in screen size, such as a
 * rotation, shows up at the next call.
 */
package org.prinelix.relativity.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen sizes from the context's display metrics, in pixels or in dip.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
		// example, 15 dip at density 1.5 gives 22.5 + 0.5, which becomes 23, while a plain cast
		// would give 22.
		return (int) (dpValue * getMetrics(context).density + 0.5f);
	}

	public static float getScreenWidthPX(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static float getScreenWidthDIP(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// Pixels divided by density; for example, 1080 px at density 3 gives 360 dip.
		return dm.widthPixels / dm.density;
	}

	public static float getScreenHeightDIP(Context context) {
		DisplayMetrics dm = getMetrics(context);
		return dm.heightPixels / dm.density;
	}

	/**
	 * x is the width and y the height, in pixels.
	 */
	public static Point getScreenMetrics(Context context) {
		DisplayMetrics dm = getMetrics(context);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Height over width.
	 */
	public static float getScreenRate(Context context) {
		DisplayMetrics dm = getMetrics(context);
		// The float cast keeps the fraction: 1920 over 1080 gives about 1.78 instead of the
		// integer 1.
		return (float) dm.heightPixels / dm.widthPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
