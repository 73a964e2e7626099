package com.mob.tools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * STAND-IN for MobTech's image helper (closed SDK): downloads an image into the cache folder.
 * Only images on this machine (127.0.0.1) are fetched; any other address fails, as without network.
 */
public class BitmapHelper {
	/** The path of the downloaded file. */
	public static String downloadBitmap(Context context, String url) throws IOException {
		URL u = new URL(url);
		if (!"127.0.0.1".equals(u.getHost())) {
			throw new IOException("no network for " + url);
		}
		File file = new File(context.getCacheDir(), "share_" + Integer.toHexString(url.hashCode()));
		InputStream in = u.openStream();
		try {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			in.close();
		}
		return file.getPath();
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
