/*
 * Keeps this process's uploads in a static list of {file name, state} pairs and moves each one
 * through two steps. First the file goes to the cloud store through UploadFileManager; then the
 * returned resourceId and resourceUrl are registered in the target catalogue with
 * createDiskResource. Every added entry and every state change calls the single listener. The list
 * only grows, and finished entries keep their final state.
 */
package net.cylalix.app.eyu.recast.module.resource;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateDiskResourceBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.BaseResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The uploads of this run, for the upload list of the resources screen ({file name, state}): each
 * picked file goes to the cloud store (UploadFileManager), then joins a catalogue of the net disk
 * as a disk resource (createDiskResource).
 */
public class ResourceUploads {
	/**
	 * done rewrites index 1 of each entry in place, so a state change never adds a second entry
	 * for the same file.
	 */
	static final List<String[]> uploads = new ArrayList<String[]>();
	/** Told of each change, on the main thread. */
	static Runnable listener;

	static void start(String userId, String catalogId, String format, List<File> files) {
		for (File file : files) {
			upload(userId, catalogId, format, file);
		}
	}

	private static void upload(final String userId, final String catalogId, final String format, final File file) {
		final String[] item = {file.getName(), "上传中"};
		// The entry is added and announced before the upload starts, so it shows as in progress at
		// once.
		uploads.add(item);
		changed();
		new UploadFileManager().uploadBaiduCloud(file, userId, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String name = file.getName();
				int dot = name.lastIndexOf('.');
				try {
					JSONObject cloud = new JSONObject(responseInfo.result);
					// The title is the part of the name before its last dot, and fileExt is the
					// lower-cased part after it: "Lesson.MP4" gives title "Lesson" and ext "mp4".
					CreateDiskResourceBody body = new CreateDiskResourceBody(userId, catalogId, name.substring(0, dot),
							name.substring(dot + 1).toLowerCase(), format, cloud.getString("resourceId"),
							cloud.getString("resourceUrl"));
					HttpApi.bindLifeCycle(null, HttpApi.Instanse().getCmsGatewayService().createDiskResource(body))
							.subscribe(new BaseSubscriber<BaseResponseResult>() {
								@Override
								public void doOnNext(BaseResponseResult result) {
									done(item, result.isSuccess());
								}

								@Override
								public void onError(Throwable t) {
									super.onError(t);
									done(item, false);
								}
							});
				} catch (JSONException e) {
					// If the cloud reply is not JSON, or lacks resourceId or resourceUrl, the
					// entry is marked failed and createDiskResource is never sent.
					done(item, false);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				done(item, false);
			}
		});
	}

	private static void done(String[] item, boolean ok) {
		item[1] = ok ? "已上传" : "上传失败";
		changed();
	}

	private static void changed() {
		if (listener != null) {
			listener.run();
		}
	}
}
