/*
 * A full-screen capture screen that hosts a JCameraView and passes its results on to
 * ArchivesPublishActivity. A photo is saved to a file on a background AsyncTask, and its path is
 * handed on. For a recorded video, the first frame is saved the same way, and then the video file
 * is uploaded under the current user's person id. The upload reply's resource URL and id then
 * travel on with the frame and video paths. The camera view's resume and pause follow the
 * activity's lifecycle, and the view's left button closes the screen.
 */
package net.cylalix.app.eyu.ui.tabspec.camero;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.io.File;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.ui.archives.ArchivesPublishActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UIHelper;

import org.json.JSONObject;

public class CameraActivity extends AppCompatActivity {

    /**
     * Assigned from the layout in onCreate, which runs before onResume and onPause forward to it.
     */
    JCameraView jCameraView;

    /**
     * Static launcher; this screen reads no extras from the intent.
     */
    public static void startActivity(Activity activity) {

        Intent intent = new Intent(activity, CameraActivity.class);
        activity.startActivity(intent);

    }

    /**
     * Read in onCreate from the application's stored "eyu.user" object. recordSuccess dereferences
     * it for the upload owner, so it must be present before a video is recorded.
     */
    JyUser jyUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        if (Build.VERSION.SDK_INT >= 19) {
            // From API 19 on, immersive sticky mode hides both the status and navigation bars and
            // hides them again after a swipe reveals them; the layout flags let content draw
            // behind the bars.
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            View decorView = getWindow().getDecorView();
            // Older versions hide only the status bar, and the navigation bar stays visible.
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_smallcamera);
        jyUser = (JyUser) EyuApplication.I.readObject("eyu.user");
        //初始化控件
        jCameraView = (JCameraView) findViewById(R.id.jcameraview);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "whty");
        //设置只能录像或只能拍照或两种都可以
        jCameraView.setFeatures(259);
        //设置视频质量
        jCameraView.setMediaQuality(1600000);
        // Both callbacks save a bitmap off the main thread with a progress dialog showing, then
        // continue on the main thread in onPostExecute.
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(final Bitmap bitmap) {
                //获取图片bitmap
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        UIHelper.showDialog(CameraActivity.this);
                    }

                    @Override
                    protected void onPostExecute(String capturePath) {
                        super.onPostExecute(capturePath);
                        // finish() removes this screen, so going back from the publish screen does
                        // not return to the camera.
                        UIHelper.dismissdialog();
                        // started here on the main thread (it was started from doInBackground)
                        Intent intent = new Intent(CameraActivity.this, ArchivesPublishActivity.class);
                        // The path is whatever FileUtil.saveBitmap returned, passed through
                        // without a check.
                        intent.putExtra("capturePath", capturePath);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        // Runs on a worker thread; the returned path becomes onPostExecute's
                        // argument.
                        return FileUtil.saveBitmap(bitmap);
                    }
                }.execute();

            }

            @Override
            public void recordSuccess(final String url, final Bitmap firstFrame) {
                // The first frame is saved as a cover image, then the video at url is uploaded.
                // The dialog from onPreExecute stays up until an upload callback dismisses it.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        UIHelper.showDialog(CameraActivity.this);
                    }

                    @Override
                    protected void onPostExecute(final String capturePath) {
                        UploadFileManager uploadFileManager = new UploadFileManager();
                        // Since the upload starts only after the frame is saved, capturePath is
                        // already known when the success callback builds its intent.
                        uploadFileManager.uploadBaiduCloud(new File(url), jyUser.getPersonid(), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                //上传视频到云
                                Log.e("lucifer", "upLoadFile onSuccess, msg =" + responseInfo.result);
                                // the dialog stayed up unless the upload failed
                                UIHelper.dismissdialog();
                                // An empty body or unparsable JSON starts nothing, and this screen
                                // stays open, saying so.
                                if (!TextUtil.isEmpty(responseInfo.result)) {
                                    try {
                                        JSONObject object = new JSONObject(responseInfo.result);
                                        // optString yields an empty string for a missing key, so a
                                        // reply without these fields still opens the publish
                                        // screen, with empty values.
                                        String fid = object.optString("resourceUrl");
                                        String resourceId = object.optString("resourceId");

                                        Intent intent = new Intent(CameraActivity.this, ArchivesPublishActivity.class);
                                        intent.putExtra("capturePath", capturePath);
                                        intent.putExtra("videoPath", url);
                                        intent.putExtra("fid", fid);
                                        intent.putExtra("resourceId", resourceId);
                                        startActivity(intent);
                                        finish();
                                        // Returning here keeps the toast below for the empty-body
                                        // and parse-error cases only.
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                                ToastUtil.showToast(CameraActivity.this, "上传失败，请稍后再试~");
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                UIHelper.dismissdialog();
                                // On a network or server failure the dialog closes and this screen
                                // stays open.
                                ToastUtil.showToast(CameraActivity.this, "上传失败，请稍后再试~");
                            }
                        });
                    }

                    @Override
                    protected String doInBackground(Void... params) {
                        return FileUtil.saveBitmap(firstFrame);
                    }
                }.execute();
            }

        });
        // The left button closes the screen without saving anything.
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                CameraActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so the camera view follows the activity's resume and pause.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }
}
