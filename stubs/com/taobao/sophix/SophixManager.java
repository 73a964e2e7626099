package com.taobao.sophix;

import android.app.Application;

import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * STAND-IN for Aliyun Sophix (hot patches, a closed SDK). There is no patch server here:
 * initialize() reports at once that no patch was loaded (code 6).
 */
public class SophixManager {
	/** Sophix's code for "no new patch". */
	public static final int CODE_NO_PATCH = 6;
	private static final SophixManager INSTANCE = new SophixManager();
	private PatchLoadStatusListener listener;

	public static SophixManager getInstance() {
		return INSTANCE;
	}

	public SophixManager setContext(Application application) {
		return this;
	}

	public SophixManager setAppVersion(String version) {
		return this;
	}

	public SophixManager setAesKey(String key) {
		return this;
	}

	public SophixManager setEnableDebug(boolean debug) {
		return this;
	}

	public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
		this.listener = listener;
		return this;
	}

	public void initialize() {
		if (listener != null) {
			listener.onLoad(0, CODE_NO_PATCH, "no patch", 0);
		}
	}

	/** Ends the process so that a new patch takes effect at the next start. */
	public void killProcessSafely() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
