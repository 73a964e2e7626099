package com.danikula.videocache;

import android.content.Context;

/**
 * REPLACEMENT for AndroidVideoCache's proxy (com.danikula:videocache, not served), which caches
 * videos while they play. The video screens bring the members they call.
 */
public class HttpProxyCacheServer {
	public HttpProxyCacheServer(Context context) {
	}
}
