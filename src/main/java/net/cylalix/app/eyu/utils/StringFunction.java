package net.cylalix.app.eyu.utils;

import android.text.TextUtils;

import java.util.List;

public class StringFunction {
	/** The items joined with ",": ["a", "b"] gives "a,b", an empty or null list "". */
	public static String arrayToString(List<String> list) {
		return list == null ? "" : TextUtils.join(",", list);
	}
}
