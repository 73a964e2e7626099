/*
 * Posts every request through one shared OkHttp client and calls back on the main thread; the
 * method argument is ignored, unlike xUtils, which sends the given method.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * REPLACEMENT for xUtils 2's HttpUtils (not served): send() hands the request to OkHttp and
 * answers on the main thread, as xUtils does.
 */
public class HttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/** A multipart POST of the params; the answer's text is the result. */
	@SuppressWarnings("unchecked")
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		CLIENT.newCall(new Request.Builder().url(url).post(params.body()).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, final IOException e) {
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(new HttpException(e.getMessage()), e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final int code = response.code();
				final String text;
				try {
					text = response.body().string();
				} finally {
					response.close();
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						if (code / 100 == 2) {
							callBack.onSuccess(new ResponseInfo<T>((T) text));
						} else {
							callBack.onFailure(new HttpException("HTTP " + code), text);
						}
					}
				});
			}
		});
		return new HttpHandler<T>();
	}
}
