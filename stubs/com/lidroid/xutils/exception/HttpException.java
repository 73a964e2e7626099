package com.lidroid.xutils.exception;

/**
 * REPLACEMENT for xUtils 2's request failure (not served).
 */
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}
}
