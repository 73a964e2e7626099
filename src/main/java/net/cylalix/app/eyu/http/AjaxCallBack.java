package net.cylalix.app.eyu.http;

/**
 * What FinalHttp reports about one request. onStart runs on the calling thread before the
 * request goes out; onSuccess and onFailure run on the main thread.
 */
public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 when no answer came. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
