package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Uploads of files (xUtils multipart: "personId" and "file"); the answer's text goes to the
 * callback on the main thread.
 */
public class UploadFileManager {

	/** A chat image to the file server: {"status":"200","url":...}. */
	public void uploadForImg(File file, RequestCallBack<String> callBack) {
		upload(HttpActions.UPLOAD_IMG, file, "", callBack);
	}

	/** A file to the user's net disk on Baidu cloud: {"resourceUrl":fid,"md5":...}. */
	public void uploadNetdiskBaiduCloud(File file, String personId, RequestCallBack<String> callBack) {
		upload(HttpActions.NETDISK_CMS_FT + "/baidu/upload", file, personId, callBack);
	}

	/** Uploads to the cloud store; the answer is {"resourceId", "resourceUrl"}. */
	public void uploadBaiduCloud(File file, String personId, RequestCallBack<String> callBack) {
		upload(HttpActions.BASE + "/cloud/upload", file, personId, callBack);
	}

	static void upload(String url, File file, String personId, RequestCallBack<String> callBack) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("personId", personId);
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}
}
