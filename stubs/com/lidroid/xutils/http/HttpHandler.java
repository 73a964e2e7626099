package com.lidroid.xutils.http;

/**
 * REPLACEMENT for xUtils 2's request handle (not served); see com.lidroid.xutils.HttpUtils.
 */
public class HttpHandler<T> {
}
