package com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cylalix.eschoolbag.mobclass.AppContext;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.analytics.EventAgent;
import com.cylalix.eschoolbag.mobclass.model.eventdata.EventExit;
import com.cylalix.eschoolbag.mobclass.projection.ScreenBroadcastService;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.ui.activity.TeacherControllerActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's entry into the mobile classroom (移动讲台): the phone joins the class on the teacher's
 * PC and controls it from the teacher panel.
 */
public class MobClass {

	/** Called once by the application; type 0 is this app. */
	public static void init(Context context, int type) {
		AppContext.setContext(context);
		AppContext.setAppType(type);
		AppData.getData().loadPcAddress(context);
	}

	public static void setAnalytics(Context context, boolean enable) {
		EventAgent.setEnabled(enable);
	}

	/** Drops what an earlier run left: the class, the capture grant and the projection flag. */
	public static void releaseData() {
		AppData.getData().setClassData(null);
		AppContext.setResultIntent(null);
		AppContext.setResultCode(0);
		ScreenBroadcastService.isRecordOn = false;
	}

	/** Connects to the teacher's PC and opens the teacher panel. */
	public static void login(Context context) {
		MainSocket.getInstance().connect(AppData.getData().getPcHost(), AppData.getData().getPcPort());
		Intent intent = new Intent(context, TeacherControllerActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Ends a running projection. */
	public static void stopService(Context context) {
		context.stopService(new Intent(context, ScreenBroadcastService.class));
	}

	/** Forgets the class of the last login. */
	public static void clearUser() {
		AppData.getData().setClassData(null);
	}

	/** Leaves the PC: the link closes and every classroom screen with it. */
	public static void closeConnect(Context context) {
		MainSocket.getInstance().close();
		EventBus.getDefault().post(new EventExit(true));
	}
}
