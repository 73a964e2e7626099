package net.cylalix.app.eyu.recast.http;

import java.util.concurrent.TimeUnit;

import net.cylalix.app.eyu.recast.module.api.converter.HeaderInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit of one backend: JSON through Gson, calls as RxJava 2 Flowables, and every
 * request through HeaderInterceptor (common headers, token, gateway signature).
 */
public class RetrofitClient {
	private static RetrofitClient instance;
	private final OkHttpClient client;

	private RetrofitClient() {
		client = new OkHttpClient.Builder()
				.connectTimeout(15, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.addInterceptor(new HeaderInterceptor())
				.build();
	}

	public static synchronized RetrofitClient getInstanse() {
		if (instance == null) {
			instance = new RetrofitClient();
		}
		return instance;
	}

	/** baseUrl must end with "/" when it has a path. */
	public Retrofit initRetrofitModule(String baseUrl) {
		return new Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
	}
}
