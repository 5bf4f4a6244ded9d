/*
 * Splits a string at the last occurrence of a separator: SplitString and Note return the part
 * after it, path the part before.
 */
package com.seldevia.mobile.entities;

public class SplitString {

	private String fullPath;

	private char pathSeparator;

	public SplitString(String str, char sep) {

		fullPath = str;

		pathSeparator = sep;

	}

	public String SplitString() {

		int dot = fullPath.lastIndexOf(pathSeparator);

		return fullPath.substring(dot + 1);

	}
	
	
	public String Note() {

		int dot = fullPath.lastIndexOf(pathSeparator);

		return fullPath.substring(dot + 1);

	}
	
	public String path() {

		int sep = fullPath.lastIndexOf(pathSeparator);

		// With no separator, sep is -1 and substring throws here, while the other two methods
		// return the whole string.
		return fullPath.substring(0, sep);

	}

}
