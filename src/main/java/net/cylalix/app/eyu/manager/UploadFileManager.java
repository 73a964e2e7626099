package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * File uploads (xUtils multipart).
 */
public class UploadFileManager {

	/** Uploads to the cloud store; the answer is {"resourceId", "resourceUrl"}. */
	public void uploadBaiduCloud(File file, String personId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("personid", personId);
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpActions.BASE + "/cloud/upload", params, callBack);
	}
}
