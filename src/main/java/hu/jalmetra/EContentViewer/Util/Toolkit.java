/*
 * Null-or-empty test; a blank string such as " " is not empty.
 */
package hu.jalmetra.EContentViewer.Util;

public class Toolkit {
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
