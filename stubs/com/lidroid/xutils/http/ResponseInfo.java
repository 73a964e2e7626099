package com.lidroid.xutils.http;

/**
 * REPLACEMENT for xUtils 2's answer of a request (not served): its text.
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
