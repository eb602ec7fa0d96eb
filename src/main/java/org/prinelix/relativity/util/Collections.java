/*
 * Joins a collection of strings into one string separated by spaces.
 */
package org.prinelix.relativity.util;

import java.util.Arrays;
import java.util.Collection;

public class Collections {
	public static String join(Collection<String> collection) {
		String result = "";
		if (collection != null && !collection.isEmpty()) {
			String joinValue = Arrays.toString(collection
					.toArray(new String[0]));
			// Arrays.toString gives "[a, b]"; cutting the brackets and replacing commas yields "a
			// b" with two spaces, and commas inside elements also turn into spaces.
			result = joinValue.substring(1, joinValue.length() - 1).replaceAll(
					",", " ");
		}
		return result;
	}
}
