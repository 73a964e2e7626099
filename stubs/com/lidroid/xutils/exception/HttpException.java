package com.lidroid.xutils.exception;

/**
 * REPLACEMENT for xUtils 2's HttpException (not served): why a request failed.
 */
public class HttpException extends Exception {
	public HttpException(String msg) {
		super(msg);
	}
}
