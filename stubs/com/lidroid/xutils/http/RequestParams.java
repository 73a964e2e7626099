package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * REPLACEMENT for xUtils 2's RequestParams (not served): the parts of a multipart body.
 */
public class RequestParams {
	private final MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);

	public void addBodyParameter(String name, String value) {
		parts.addFormDataPart(name, value);
	}

	public void addBodyParameter(String name, File file) {
		parts.addFormDataPart(name, file.getName(),
				RequestBody.create(MediaType.parse("application/octet-stream"), file));
	}

	public RequestBody body() {
		return parts.build();
	}
}
