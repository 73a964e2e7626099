package net.cylalix.app.eyu.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes the stack trace of an uncaught exception to the app's file "crash.log", then lets the
 * previous handler end the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler previous;
	private Context context;
	private boolean installed;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** The handler found at the first init stays the previous one: a later init only takes the default back. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (!installed) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			installed = true;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			FileOutputStream out = context.openFileOutput("crash.log", Context.MODE_APPEND);
			PrintStream ps = new PrintStream(out);
			ps.println(System.currentTimeMillis() + " " + thread.getName());
			ex.printStackTrace(ps);
			ps.close();
		} catch (Exception e) {
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
