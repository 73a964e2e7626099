package net.cylalix.app.eyu.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.cylalix.app.eyu.log.Log;

/**
 * Writes local files of the app (group photos, received files); one instance at a time.
 */
public class LocalFileControl {
	private static LocalFileControl instance;
	private final Context context;
	private FileOutputStream out;

	private LocalFileControl(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized LocalFileControl getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileControl(context);
		}
		return instance;
	}

	/** Drops the instance, so the next getInstance starts afresh (the launch screen does it). */
	public void clearInstance() {
		synchronized (LocalFileControl.class) {
			instance = null;
		}
	}

	/** The folder of the groups' photos, ending with the separator. */
	public String getGroupPhotoPath() {
		return folder("group") + File.separator;
	}

	/** The folder of the images the user sends. */
	public String getIMGPath() {
		return folder("img");
	}

	private static String folder(String name) {
		File dir = new File(FileUtil.BASEPATH, name);
		dir.mkdirs();
		return dir.getPath();
	}

	/** Starts writing the file (appending to what it holds); a failure is logged and writes nothing. */
	public void startControl(String file) {
		try {
			out = new FileOutputStream(file, true);
		} catch (IOException e) {
			Log.e("LocalFileControl", file + ": " + e);
		}
	}

	public void append(byte[] data, int offset, int length) {
		try {
			if (out != null) {
				out.write(data, offset, length);
			}
		} catch (IOException e) {
			Log.e("LocalFileControl", "write: " + e);
		}
	}

	public void closeControl() {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
			Log.e("LocalFileControl", "close: " + e);
		}
		out = null;
	}
}
