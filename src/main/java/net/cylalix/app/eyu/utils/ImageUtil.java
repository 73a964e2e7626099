package net.cylalix.app.eyu.utils;

import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public class ImageUtil {
	/** The width and height of the image file (0 x 0 when it is not one). */
	public static ImageSize getLocalImgSize(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		return new ImageSize(Math.max(opts.outWidth, 0), Math.max(opts.outHeight, 0));
	}
}
