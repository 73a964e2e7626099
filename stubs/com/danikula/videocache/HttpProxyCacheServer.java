package com.danikula.videocache;

import android.content.Context;

/**
 * REPLACEMENT for AndroidVideoCache's proxy (com.danikula:videocache, not served), which caches
 * videos while they play.
 */
public class HttpProxyCacheServer {
	public HttpProxyCacheServer(Context context) {
	}
}
