package com.cylalix.eschoolbag.mobclass.fileselector.utils;

public class TextUtil {
	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
