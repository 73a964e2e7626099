package com.cylalix.rtmpstreamer;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the rtmpstreamer module's screen capture, encoder and sender (a device): it takes
 * the capture grant, connects to a tcp:// URL and sends a small placeholder stream until stopped.
 * rtmp:// is not served here.
 */
public class ScreenStreamer {
	private static final String TAG = "ScreenStreamer";
	private volatile boolean running;
	private Socket socket;

	public ScreenStreamer(MediaProjectionManager manager, int resultCode, Intent resultData) {
	}

	public void start(final String url, final int bitrate) {
		running = true;
		new Thread("ScreenStreamer") {
			@Override
			public void run() {
				try {
					URI uri = URI.create(url);
					if (!"tcp".equals(uri.getScheme())) {
						throw new IOException("not served: " + url);
					}
					Socket s = new Socket(uri.getHost(), uri.getPort());
					synchronized (ScreenStreamer.this) {
						if (!running) {
							s.close();
							return;
						}
						socket = s;
					}
					OutputStream out = s.getOutputStream();
					out.write(("SCREEN " + bitrate + "\n").getBytes("UTF-8"));
					byte[] frame = new byte[1024];
					while (running) {
						out.write(frame);
						out.flush();
						Thread.sleep(200);
					}
				} catch (Exception e) {
					Log.i(TAG, "stream ended: " + e.toString());
				}
			}
		}.start();
	}

	public synchronized void stop() {
		running = false;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			socket = null;
		}
	}
}
