package com.blankj.utilcode.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * REPLACEMENT for AndroidUtilCode 1.x's EmptyUtils (com.blankj:utilcode, not served): null, ""
 * and empty collections, maps and arrays are empty.
 */
public class EmptyUtils {
	public static boolean isEmpty(Object obj) {
		return obj == null
				|| (obj instanceof CharSequence && ((CharSequence) obj).length() == 0)
				|| (obj instanceof Collection && ((Collection<?>) obj).isEmpty())
				|| (obj instanceof Map && ((Map<?, ?>) obj).isEmpty())
				|| (obj.getClass().isArray() && Array.getLength(obj) == 0);
	}
}
