package net.cylalix.app.eyu.ui.work;

import java.util.Locale;

/**
 * Helpers of the files attached to a homework.
 */
public class WorkExtraUtil {
	/** A size for people: 512 gives "512B", 2048 "2.00KB", 3145728 "3.00MB". */
	public static String formetFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.ROOT, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.ROOT, "%.2fMB", size / (1024.0 * 1024));
		}
		return String.format(Locale.ROOT, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}
}
