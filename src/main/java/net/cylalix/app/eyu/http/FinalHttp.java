package net.cylalix.app.eyu.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's plain HTTP client (the afinal FinalHttp API), over OkHttp. Requests run in the
 * background; the answer's text comes back on the main thread.
 */
public class FinalHttp {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
	private int timeout = 15000;

	/** Connect and read timeout in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void get(String url, AjaxCallBack<String> callBack) {
		send(new Request.Builder().url(url).get(), callBack);
	}

	/** A form POST without the app's common headers. */
	public void postNoHeader(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(new Request.Builder().url(url).post(params.toFormBody()), callBack);
	}

	/** A POST of the body (JSON, a multipart upload) without the app's common headers. */
	public void post(String url, RequestBody body, AjaxCallBack<String> callBack) {
		send(new Request.Builder().url(url).post(body), callBack);
	}

	private void send(Request.Builder request, final AjaxCallBack<String> callBack) {
		callBack.onStart();
		OkHttpClient client = CLIENT.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.build();
		final Handler main = new Handler(Looper.getMainLooper());
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(e, 0, e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) {
				final int code = response.code();
				final String message = response.message();
				String text = null;
				IOException error = null;
				try {
					text = response.body().string();
				} catch (IOException e) {
					error = e;
				} finally {
					response.close();
				}
				final String body = text;
				final Throwable failure = error != null ? error
						: response.isSuccessful() ? null : new IOException("HTTP " + code + " " + message);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							callBack.onSuccess(body);
						} else {
							callBack.onFailure(failure, code, failure.getMessage());
						}
					}
				});
			}
		});
	}
}
