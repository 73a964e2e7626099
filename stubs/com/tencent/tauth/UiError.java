package com.tencent.tauth;

/**
 * STAND-IN for the QQ Open SDK's error (see Tencent).
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
}
