package net.cylalix.app.eyu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.cylalix.app.eyu.log.Log;

/**
 * An image file: read it sampled down, write a bitmap within a size.
 */
public class ImageFile {
	private final String path;

	public ImageFile(String path) {
		this.path = path;
	}

	/**
	 * The image, sampled down by powers of 2 until it has at most maxNumOfPixels pixels (and, when
	 * minSideLength > 0, its shorter side stays at least minSideLength); null if unreadable.
	 */
	public Bitmap getBitmapSample(int minSideLength, int maxNumOfPixels) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while ((long) opts.outWidth * opts.outHeight / ((long) sample * sample) > maxNumOfPixels
				&& (minSideLength <= 0 || Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= minSideLength)) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** Writes the bitmap to file, lowering the quality until it takes at most maxBytes (or 10). */
	public void writeBitmapToFile(Bitmap bmp, String file, Bitmap.CompressFormat format, int maxBytes) {
		if (bmp == null) {
			return;
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int quality = 100;
		do {
			data.reset();
			bmp.compress(format, quality, data);
			quality -= 10;
		} while (data.size() > maxBytes && quality >= 10);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				data.writeTo(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("ImageFile", file + ": " + e);
		}
	}
}
