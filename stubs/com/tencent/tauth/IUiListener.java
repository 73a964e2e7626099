package com.tencent.tauth;

/**
 * STAND-IN for the QQ Open SDK's callback (see Tencent).
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
