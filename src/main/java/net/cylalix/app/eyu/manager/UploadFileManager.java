package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.cylalix.app.eyu.http.AjaxCallBack;
import net.cylalix.app.eyu.http.FinalHttp;
import net.cylalix.app.eyu.utils.HttpActions;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Uploads of files (multipart, field "file"); the answer's text goes to the callback on the main
 * thread.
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

	static void upload(String url, File file, String personId, final RequestCallBack<String> callBack) {
		RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("personId", personId)
				.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
				.build();
		new FinalHttp().post(url, body, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				callBack.onSuccess(new ResponseInfo<String>(t));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				callBack.onFailure(new HttpException(strMsg), strMsg);
			}
		});
	}
}
