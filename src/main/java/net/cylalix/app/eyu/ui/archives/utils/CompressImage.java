package net.cylalix.app.eyu.ui.archives.utils;

/**
 * Images picked to be sent.
 */
public class CompressImage {
	/**
	 * The image to compress for sending: the picked file itself, as the sender samples it down
	 * and writes it within its size (utils.ImageFile).
	 */
	public static String compressedImagePath(String path) {
		return path;
	}
}
