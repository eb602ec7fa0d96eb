/*
 * Returns the part of a path after the last platform separator, or the whole path when there is
 * none.
 */
package org.prinelix.relativity.util;

import java.io.File;

public class FileUtil {
	public static String getFileName(String filePath) {
		if (filePath.contains(File.separator)) {
			return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
		} else {
			return filePath;
		}
	}
}
