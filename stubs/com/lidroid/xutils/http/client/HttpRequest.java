package com.lidroid.xutils.http.client;

/**
 * REPLACEMENT for xUtils 2's HttpRequest (not served): only its method names.
 */
public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
