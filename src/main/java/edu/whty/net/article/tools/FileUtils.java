package edu.whty.net.article.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/** Writes the picture to the path (PNG for ".png", else JPEG) at the quality. */
	public static void writeImage(Bitmap bitmap, String path, int quality) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
						: Bitmap.CompressFormat.JPEG, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
