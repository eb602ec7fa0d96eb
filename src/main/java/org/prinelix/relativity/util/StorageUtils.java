/*
 * Returns a named subdirectory of the app's internal cache directory, creating it and any missing
 * parents on first use.
 */
package org.prinelix.relativity.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {
	/**
	 * The directory dirName inside the app's cache directory, created if it is missing.
	 */
	public static File getIndividualCacheDirectory(Context context, String dirName) {
		File dir = new File(context.getCacheDir(), dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
