package net.cylalix.app.eyu.getui.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Getui push runs its connection in (PushManager.initialize names it).
 */
public class GetuiPushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
