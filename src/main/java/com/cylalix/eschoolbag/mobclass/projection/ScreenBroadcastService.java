package com.cylalix.eschoolbag.mobclass.projection;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.rtmpstreamer.ScreenStreamer;

/**
 * Projects the phone's screen to the PC. Started by the projection screen, it waits for the
 * broadcast "action_startrecord" (extra "url", where the PC receives) and streams the capture
 * granted in AppContext there until "action_exitrecord" or its stop.
 */
public class ScreenBroadcastService extends Service {
	private static final String TAG = "ScreenBroadcastService";
	public static final String ACTION_START = "action_startrecord";
	public static final String ACTION_EXIT = "action_exitrecord";
	private static final int HIGH_BITRATE = 4 * 1024 * 1024;
	private static final int LOW_BITRATE = 1024 * 1024;

	/** true while the screen is streamed */
	public static boolean isRecordOn = false;
	/** quality of the next stream, set by the projection screen */
	public static boolean isHighBitrate = false;

	private ScreenStreamer streamer;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_START.equals(intent.getAction())) {
				startRecord(intent.getStringExtra("url"));
			} else if (ACTION_EXIT.equals(intent.getAction())) {
				stopRecord();
				stopSelf();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_START);
		filter.addAction(ACTION_EXIT);
		registerReceiver(receiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void startRecord(String url) {
		stopRecord();
		Log.i(TAG, "startRecord: " + url);
		streamer = new ScreenStreamer(AppContext.getMpmngr(), AppContext.getResultCode(), AppContext.getResultIntent());
		streamer.start(url, isHighBitrate ? HIGH_BITRATE : LOW_BITRATE);
		isRecordOn = true;
	}

	private void stopRecord() {
		if (streamer != null) {
			streamer.stop();
			streamer = null;
		}
		isRecordOn = false;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		stopRecord();
		super.onDestroy();
	}
}
