/*
 * Lets the user rotate, crop, replace or delete one article image and reports the outcome through
 * the event bus. onCreate reads the image path, routes every button to this class's onClick and
 * onCheckedChanged, and loads the image into a CropImageView whose crop overlay starts hidden.
 * Done crops and writes the image on a worker thread. SaveFileHandler then turns the outcome into
 * an ImageItem event with state 1 and the new path, or into a toast. Delete posts an ImageItem
 * with state 0 after confirmation, and change swaps the image through ImagesSelectorActivity and
 * the shared SELECTED_IMAGES list.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cylalix.app.utils.FileUtil;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;
import edu.whty.net.article.tools.BitmapUtils;
import edu.whty.net.article.tools.DialogUtils;
import edu.whty.net.article.tools.FileUtils;
import edu.whty.net.article.widget.crop.CropImageView;
import edu.whty.net.article.widget.crop.CropOverlayView;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

public class EditImageActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Sent as the "come_from" extra when ImagesSelectorActivity is opened from this screen.
     */
    public final static String COME_FROM_PAGE = "EditImageActivity";
    /**
     * Message codes the save thread sends to SaveFileHandler, which are also cleared in onDestroy.
     */
    private static final int MESSAGE_SAVE_SUCCESS = 101;
    private static final int MESSAGE_SAVE_FAILURE = 102;
    private CropImageView cropImageView;
    private TextView change;
    private TextView delete;
    private TextView done;
    private int pageSize;
    private TextView cancel;
    private TextView pageTitle;
    private int screenWidth;
    private int screenHeight;
    private RadioButton rotateBtn;
    private RadioButton cropBtn;
    /**
     * Path of the image being edited. It can be a local path or a web address, and its file name
     * supplies the extension of the saved copy.
     */
    private String imagePath;
    /**
     * Created in onCreate before any save can start, so the worker thread has a handler to post
     * its outcome to.
     */
    private SaveFileHandler handler;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        cancel = (TextView) findViewById(R.id.cancel);
        pageTitle = (TextView) findViewById(R.id.page_title);
        done = (TextView) findViewById(R.id.done);
        change = (TextView) findViewById(R.id.change);
        delete = (TextView) findViewById(R.id.delete);
        rotateBtn = (RadioButton) findViewById(R.id.rotate);
        cropBtn = (RadioButton) findViewById(R.id.crop);
        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // Click events all reach onClick, while the crop button reports through onCheckedChanged
        // instead.
        setEvent();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        handler = new SaveFileHandler();

        pageTitle.setText(getResources().getString(R.string.edit_image));

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("path");
        pageSize = intent.getIntExtra("pageSize", 0);
        setImage();

        // The crop rectangle is free-form, with no fixed aspect ratio. Its overlay stays hidden
        // until the crop button is checked.
        cropImageView.setGuidelines(2);
        cropImageView.setFixedAspectRatio(false);
        CropOverlayView v = cropImageView.getCropOverlayView();
        if (v != null) {
            v.setVisibility(View.GONE);
        }

    }


    private void setImage() {
        // Paths not starting with "http" are decoded from disk on a background task, and web
        // addresses are loaded by Glide. Both hand the bitmap to cropImageView.
        if (!imagePath.startsWith("http") && !imagePath.startsWith("https")) {
            LoadImageTask task = new LoadImageTask();
            task.execute(imagePath);
        } else {
            // 使用glide加载
            Glide.with(this).load(imagePath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource,
                                            GlideAnimation<? super Bitmap> glideAnimation) {
                    cropImageView.setImageBitmap(resource);
                }
            });
        }
    }


    private void setEvent() {
        change.setOnClickListener(this);
        delete.setOnClickListener(this);
        done.setOnClickListener(this);
        rotateBtn.setOnClickListener(this);
        cropBtn.setOnCheckedChangeListener(this);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
    }


    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 0 is used, as long as the selector left an image in
        // SELECTED_IMAGES. The first entry is taken and the list cleared so it is not picked up
        // twice.
        if (requestCode == 0 && !ImageListContent.SELECTED_IMAGES.isEmpty()) {
            ImageItem im = ImageListContent.SELECTED_IMAGES.get(0);
            ImageListContent.SELECTED_IMAGES.clear();
            imagePath = im.path;
            LoadImageTask task = new LoadImageTask();
            // The new image replaces the old one in the crop view, and the next save takes its
            // extension from this new path.
            task.execute(imagePath);
        }
    }


    @Override public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.done) {
            // The output name is the base path plus a "MMddHHmmss" timestamp plus the extension of
            // imagePath's file name (".jpg", as written, without one). Cropping and writing run on
            // a separate thread, and the outcome comes back through the handler so finishing and
            // the toast happen on the main thread.
            String name = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            final String savePath = FileUtil.getBasePath() +
                    new SimpleDateFormat("MMddHHmmss").format(new Date()) +
                    (name.contains(".") ? name.substring(name.lastIndexOf(".")) : ".jpg");

            // 保存图片
            // One save at a time: done is taken again after a failure.
            done.setEnabled(false);
            Thread thread = new Thread(new Runnable() {
                @Override public void run() {
                    Message msg = Message.obtain();
                    Bitmap bit = null;
                    try {
                        // Cropping and writing share one try block, so an exception from either
                        // one reports MESSAGE_SAVE_FAILURE and nothing is added to tempFilePath.
                        bit = cropImageView.getCroppedImage();
                        FileUtils.writeImage(bit, savePath, 100);
                        EyuApplication.tempFilePath.add(savePath);
                        msg.what = EditImageActivity.MESSAGE_SAVE_SUCCESS;
                        msg.obj = savePath;

                    } catch (Exception e) {
                        msg.what = EditImageActivity.MESSAGE_SAVE_FAILURE;

                    } finally {
                        // The cropped bitmap is released after the write or after a failure. Later
                        // steps use the file on disk, not the bitmap.
                        if (bit != null) {
                            bit.recycle();
                        }
                    }
                    // Sent after the finally block, so the bitmap is already recycled when the
                    // main thread acts on the outcome.
                    handler.sendMessage(msg);
                }
            });
            thread.start();

        } else if (id == R.id.cancel) {
            finish();

        } else if (id == R.id.rotate) {
            // Rotating hides the crop overlay again before turning the image by 90 degrees.
            CropOverlayView v = cropImageView.getCropOverlayView();
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            cropImageView.rotateImage(90);

        } else if (id == R.id.change) {
            // 更换功能选择一张图片
            Intent intent = new Intent(this, ImagesSelectorActivity.class);
            // Asks for a single image. The answer comes back in onActivityResult under request
            // code 0.
            intent.putExtra("max_count", 1);
            intent.putExtra("come_from", EditImageActivity.COME_FROM_PAGE);
            startActivityForResult(intent, 0);

        } else if (id == R.id.delete) {
            // 弹出dialog
            DialogUtils.showCustomDialog(this,
                    getString(R.string.confirm_delete_title),
                    new DialogUtils.OnDialogClickListener() {
                        @Override public void onConfirmClick(View view) {
                            // On confirm, an ImageItem with state 0 and no path is posted. It
                            // differs from the state 1 item, with a path, that a successful save
                            // posts.
                            ImageItem im = new ImageItem();
                            im.state = 0;
                            EventBusWrapper.post(im);
                            finish();
                        }


                        // Cancelling the dialog leaves the image and the screen unchanged.
                        @Override public void onCancelClick(View view) {
                        }
                    },
                    false);
        }
    }


    @Override public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if (id == R.id.crop) {
            CropOverlayView v = cropImageView.getCropOverlayView();
            // Checking crop only shows the overlay. Unchecking it does not hide the overlay; only
            // rotate does that.
            if (b) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops save outcomes still queued when the screen is destroyed, so handleMessage does
            // not finish or show a toast for them.
            handler.removeMessages(MESSAGE_SAVE_SUCCESS);
            handler.removeMessages(MESSAGE_SAVE_FAILURE);
        }
    }

    /**
     * This handler is created in onCreate on the main thread, so handleMessage runs there. Success
     * posts an ImageItem with state 1 and the new path, then closes the screen. Failure shows a
     * toast and keeps the screen open, done taken again.
     */
    private class SaveFileHandler extends Handler {

        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_SAVE_SUCCESS) {
                ImageItem im = new ImageItem();
                // msg.obj holds the savePath string that the worker thread set.
                im.path = String.valueOf(msg.obj);
                im.state = 1;
                EventBusWrapper.post(im);
                finish();

            } else if (msg.what == MESSAGE_SAVE_FAILURE) {
                done.setEnabled(true);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.crop_image_exception),
                        Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }


    private class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override protected Bitmap doInBackground(String... strings) {
            // Decodes with half the screen's width and height as the target bounds, for example
            // 540 by 960 on a 1080 by 1920 screen.
            return BitmapUtils.getSampledBitmap(strings[0], screenWidth / 2, screenHeight / 2);
        }


        @Override protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Replaces whatever bitmap the crop view was showing, including after a change of
            // image.
            cropImageView.setImageBitmap(bitmap);
        }
    }
}
