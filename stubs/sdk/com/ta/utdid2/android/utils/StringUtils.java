/* Stand-in for the UTDID library's StringUtils: isEmpty is true for null or "" (stubs/sdk). */
package com.ta.utdid2.android.utils;

public class StringUtils {

	private StringUtils() {
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
