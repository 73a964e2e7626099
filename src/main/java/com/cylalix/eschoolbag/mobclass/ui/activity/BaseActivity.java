package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.model.eventdata.EventExit;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the classroom screens. setContentView registers the screen on EventBus for what the PC
 * sends, then runs initParams, initView and resetViewSize. Unless setPcControledNeedFinish(false),
 * a screen closes through myFinish when the PC goes away; every screen does when the class is left.
 */
public abstract class BaseActivity extends Activity {
	protected String TAG = getClass().getSimpleName();
	protected Activity mInstance;
	private boolean pcControledNeedFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// registered first: the PC may answer what initView sends before it returns
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initParams();
		initView();
		resetViewSize();
	}

	protected void initParams() {
	}

	protected void initView() {
	}

	protected void resetViewSize() {
	}

	/** How a screen leaves when the class or the PC tells it to. */
	protected void myFinish() {
		finish();
	}

	public void setPcControledNeedFinish(boolean needFinish) {
		pcControledNeedFinish = needFinish;
	}

	/** Sends a framed command (GsonUtils.getByte) to the PC. */
	public void sendData(byte[] data) {
		MainSocket.getInstance().send(data);
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventExit event) {
		if (!isFinishing() && (event.isAll() || pcControledNeedFinish)) {
			myFinish();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
