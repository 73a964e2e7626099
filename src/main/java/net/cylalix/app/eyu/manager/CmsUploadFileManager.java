package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Uploads a file of the user to the CMS file server (NETDISK_CMS_FT): {"resourceUrl":fid,"md5":...}.
 */
public class CmsUploadFileManager {
	private File file;
	private String personId;
	private RequestCallBack<String> callBack;

	public CmsUploadFileManager(File file, String personId, RequestCallBack<String> callBack) {
		this.file = file;
		this.personId = personId;
		this.callBack = callBack;
	}

	public void upload2CMS() {
		UploadFileManager.upload(HttpActions.NETDISK_CMS_FT + "/upload", file, personId, callBack);
	}
}
