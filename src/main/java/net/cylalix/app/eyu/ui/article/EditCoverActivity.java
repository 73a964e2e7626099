/*
 * Lets the user pick and adjust an article cover and hands the saved result back to the caller.
 * onCreate reads the starting cover and the candidate image paths from the intent, then setCover
 * loads the cover into the LongImageView. The view's draw callbacks keep the latest bitmap in bit
 * and mirror it into the preview ImageView. Tapping done writes bit to a new file on a background
 * task and returns its path as "cover_path". A new cover arrives either as an activity result from
 * SelectCoverActivity or as an ImageSelectedEvent on the event bus, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cylalix.app.utils.FileUtil;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.models.ImageListContent;
import edu.whty.net.article.tools.BitmapUtils;
import edu.whty.net.article.tools.FileUtils;
import edu.whty.net.article.widget.LongImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

import org.greenrobot.eventbus.Subscribe;

public class EditCoverActivity extends BaseActivity {

    private static final int SELECT_COVER_REQUEST_CODE = 101;

    private LongImageView image;
    private ImageView viewImage;
    /**
     * Latest bitmap reported by the LongImageView's draw callbacks. It is null until the first
     * callback, and it is what SaveFileTask writes.
     */
    private Bitmap bit;
    private Button changeCover;
    private TextView cancel;
    private TextView done;
    private TextView pageTitle;
    private int screenWidth;
    private int screenHeight;
    private String coverPath;
    /**
     * Candidate covers passed on to SelectCoverActivity. onCreate appends the starting cover to
     * it, and each ImageSelectedEvent inserts its image at the front.
     */
    private ArrayList<String> paths;
    /**
     * Time in milliseconds of the last done tap that started a save. It starts at 0, so the first
     * tap always passes the check.
     */
    private long lastClickTime;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cover);

        UmengEvent.addArticleEvent(this,
                "action_article_send_select_front_image");

        EventBusWrapper.register(this);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        image = (LongImageView) findViewById(R.id.image);
        viewImage = (ImageView) findViewById(R.id.view_image);
        changeCover = (Button) findViewById(R.id.change_cover);
        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);


        pageTitle.setText(getResources().getString(R.string.edit_cover));

        Intent intent = getIntent();
        coverPath = intent.getStringExtra("cover");
        paths = intent.getStringArrayListExtra("imagePaths");
        // A missing or empty extra is replaced by a new mutable list, so the add below has a list
        // to work on.
        if (paths == null || paths.isEmpty()) {
            paths = new ArrayList<String>();
        }
        // The current cover joins the candidates at the end of the list.
        paths.add(coverPath);
        setCover();


        // Both callbacks do the same thing: keep the bitmap for saving and show it in the preview.
        image.setOnDrawFinish(new LongImageView.OnDrawFinish() {
            @Override public void getBitmap(Bitmap bitmap) {
                bit = bitmap;
                viewImage.setImageBitmap(bit);
            }


            @Override public void getInitBitMap(Bitmap bitmap) {
                bit = bitmap;
                viewImage.setImageBitmap(bitmap);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });


        // 要处理一下点击两下的情况
        done.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Taps less than 1000 ms after the last accepted one are ignored. For example, a
                // tap at 0 ms starts a save, one at 600 ms does nothing, and one at 1200 ms starts
                // another.
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    SaveFileTask fileTask = new SaveFileTask();
                    fileTask.execute(bit);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        changeCover.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(EditCoverActivity.this, SelectCoverActivity.class);
                intent.putStringArrayListExtra("paths", paths);
                intent.putExtra("coverPath", coverPath);
                startActivityForResult(intent, SELECT_COVER_REQUEST_CODE);
            }
        });

    }


    private void setCover() {
        // Paths not starting with "http" are decoded from disk on a background task, and web
        // addresses go to Glide. Either way the bitmap ends in image.setBitmap.
        if (!coverPath.startsWith("http") && !coverPath.startsWith("https")) {
            LoadImageTask task = new LoadImageTask();
            task.execute(coverPath);

        } else {
            Glide.with(this).load(coverPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    image.setBitmap(resource);
                }

            });
        }
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the cover picker replaces the cover, so backing out of the picker
        // keeps coverPath as it was.
        if (requestCode == SELECT_COVER_REQUEST_CODE && resultCode == RESULT_OK) {
            coverPath = data.getStringExtra("coverPath");
            setCover();
        }
    }


    @Subscribe public void onEventMainThread(ImageSelectedEvent event) {
        // Events posted for any other screen are ignored, so their selections do not change the
        // cover.
        if (event == null || !event.comeFrom.equals("SelectCoverActivity")) {
            return;
        }
        // The picked image is the first entry of the shared SELECTED_IMAGES list. It goes to the
        // front of paths, and the list is cleared afterwards so the same selection is not read
        // again.
        paths.add(0, ImageListContent.SELECTED_IMAGES.get(0).path);
        coverPath = ImageListContent.SELECTED_IMAGES.get(0).path;
        setCover();
        ImageListContent.SELECTED_IMAGES.clear();
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        EventBusWrapper.unRegister(this);
    }


    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override protected Bitmap doInBackground(String... strings) {
            // Decodes with half the screen's width and height as the target bounds, for example
            // 540 by 960 on a 1080 by 1920 screen.
            return BitmapUtils.getSampledBitmap(strings[0], screenWidth / 2, screenHeight / 2);
        }


        @Override protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            image.setBitmap(bitmap);
        }
    }


    /**
     * 保存文件
     */
    private class SaveFileTask extends AsyncTask<Bitmap, Void, String> {

        @Override protected String doInBackground(Bitmap... bitmaps) {

            // The file name is the base path, then ten digits for month, day, hour, minute and
            // second, then the extension of the cover's file name (".jpg", as written, without
            // one). For a cover "a/b.png" that gives base + "MMddHHmmss" digits + ".png". The name
            // changes only once per second.
            String name = coverPath.substring(coverPath.lastIndexOf("/") + 1);
            String savePath = FileUtil.getBasePath() +
                    new SimpleDateFormat("MMddHHmmss").format(new Date()) +
                    (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".jpg");

            FileUtils.writeImage(bitmaps[0], savePath, 100);
            // The new file is also recorded in the application's tempFilePath list.
            EyuApplication.tempFilePath.add(savePath);
            return savePath;
        }


        @Override protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Intent intent = new Intent();
            // The caller receives the saved path under "cover_path" before this screen closes.
            intent.putExtra("cover_path", s);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
