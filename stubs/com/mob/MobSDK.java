package com.mob;

import android.content.Context;

/**
 * STAND-IN for MobTech's MobSDK (the closed SDK under ShareSDK). There is nothing to set up:
 * the ShareSDK stand-in signs in by itself.
 */
public class MobSDK {
	public static void init(Context context) {
	}
}
