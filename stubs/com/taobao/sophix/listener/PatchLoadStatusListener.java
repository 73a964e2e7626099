package com.taobao.sophix.listener;

/**
 * STAND-IN for Aliyun Sophix's patch-load callback (see SophixManager).
 */
public interface PatchLoadStatusListener {
	void onLoad(int mode, int code, String info, int handlePatchVersion);
}
