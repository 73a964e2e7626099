package com.lidroid.xutils.http;

/**
 * REPLACEMENT for xUtils 2's ResponseInfo (not served): the answer's result.
 */
public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
