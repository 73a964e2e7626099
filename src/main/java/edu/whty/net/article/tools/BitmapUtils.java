package edu.whty.net.article.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/** The picture of the file, sampled down by powers of two while it stays above width x height. */
	public static Bitmap getSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
