package net.cylalix.app.eyu.manager;

import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.AjaxParams;
import net.cylalix.app.eyu.http.FinalHttp;

import okhttp3.RequestBody;

/**
 * One backend request whose answer a subclass turns into T; the listener hears of the start,
 * the result or the error (on the main thread).
 */
public abstract class AbstractWebLoadManager<T> {

	public interface OnWebLoadListener<T> {
		void OnStart();

		void OnError(String error);

		void OnEnd(T result);
	}

	private OnWebLoadListener<T> listener;

	public void setOnWebLoadListener(OnWebLoadListener<T> listener) {
		this.listener = listener;
	}

	/** The answer's text as T; an exception reports an error. */
	protected abstract T paserJSON(String text) throws Exception;

	protected void startGet(String url) {
		new FinalHttp().get(url, callBack());
	}

	protected void startPost(String url, AjaxParams params) {
		new FinalHttp().postNoHeader(url, params, callBack());
	}

	protected void startPost(String url, RequestBody body) {
		new FinalHttp().post(url, body, callBack());
	}

	private AjaxCallBack<String> callBack() {
		return new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				if (listener != null) {
					listener.OnStart();
				}
			}

			@Override
			public void onSuccess(String t) {
				T result;
				try {
					result = paserJSON(t);
				} catch (Exception e) {
					onFailure(e, 0, "数据解析失败");
					return;
				}
				if (listener != null) {
					listener.OnEnd(result);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (listener != null) {
					listener.OnError(strMsg);
				}
			}
		};
	}
}
