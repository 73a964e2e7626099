package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import edu.whty.net.article.widget.LongImageView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.EditCoverActivity;
import net.cylalix.app.eyu.ui.article.EditImageActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.SelectCoverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The article editor's jobs: cover, block image, music, the block editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleEditorTest extends Editor {

	@Test
	public void coverIsFramedInThePictureChangedAndSaved() throws Exception {
		File tall = png("Camera/tall.png", 400, 1200, Color.RED, Color.BLUE);
		File wide = png("Camera/wide.png", 800, 600, Color.GREEN, Color.GREEN);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCoverActivity.class)
				.putExtra("cover", tall.getPath())
				.putStringArrayListExtra("imagePaths", new ArrayList<String>(Arrays.asList(tall.getPath(), wide.getPath())));
		EditCoverActivity cover = host.launch(EditCoverActivity.class, intent);
		ImageView preview = (ImageView) cover.findViewById(R.id.view_image);
		waitTrue("the top is framed", () -> preview.getDrawable() != null && middle(shown(preview)) == Color.RED);
		LongImageView image = (LongImageView) cover.findViewById(R.id.image);
		drag(image, 10, 10, 10, 5000);
		assertEquals("the bottom is framed", Color.BLUE, middle(shown(preview)));

		SelectCoverActivity select = open(cover.findViewById(R.id.change_cover), SelectCoverActivity.class);
		RecyclerView grid = (RecyclerView) select.findViewById(R.id.recycler);
		host.settle(100);
		assertEquals("the article's pictures", 2, grid.getAdapter().getItemCount());
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		host.settle();
		waitTrue("the new cover", () -> middle(shown(preview)) == Color.GREEN);

		cover.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> cover.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
		String path = shadowOf(cover).getResultIntent().getStringExtra("cover_path");
		assertTrue(path, path.endsWith(".png"));
		Bitmap saved = decode(path);
		assertEquals("a 4:3 frame", saved.getWidth() * 3 / 4, saved.getHeight());
		assertEquals(Color.GREEN, middle(saved));
		assertTrue("a temporary file", EyuApplication.tempFilePath.contains(path));
	}

	@Test
	public void blockImageIsTurnedCroppedChangedOrDeleted() throws Exception {
		hearItems();
		File wide = png("Camera/wide.png", 300, 200, Color.RED, Color.BLUE);
		EditImageActivity edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		host.settle();
		edit.findViewById(R.id.rotate).performClick();
		edit.findViewById(R.id.crop).performClick();
		host.settle(100);
		View overlay = ((edu.whty.net.article.widget.crop.CropImageView) edit.findViewById(R.id.crop_image_view)).getCropOverlayView();
		assertEquals(View.VISIBLE, overlay.getVisibility());
		drag(overlay, overlay.getWidth() / 2, 1, overlay.getWidth() / 2, overlay.getHeight() * 0.6f);
		edit.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> items.size() == 1);
		assertEquals(1, items.get(0).state);
		Bitmap saved = decode(items.get(0).path);
		assertEquals("turned: the left half is on top, then cut off", Color.BLUE, middle(saved));
		assertEquals(200, saved.getWidth());
		assertEquals(120, saved.getHeight());

		File other = png("Camera/other.png", 300, 200, Color.GREEN, Color.GREEN);
		edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		ImagesSelectorActivity picker = open(edit.findViewById(R.id.change), ImagesSelectorActivity.class);
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler);
		host.settle(100);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		picker.findViewById(R.id.done).performClick();
		host.settle();
		edit.findViewById(R.id.done).performClick();
		waitTrue("saved", () -> items.size() == 2);
		assertEquals("the picture picked", Color.GREEN, middle(decode(items.get(1).path)));

		edit = host.launch(EditImageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class).putExtra("path", wide.getPath()));
		edit.findViewById(R.id.delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.settle();
		assertTrue(edit.isFinishing() || edit.isDestroyed());
		assertEquals(3, items.size());
		assertEquals("deleted", 0, items.get(2).state);
	}

	static Bitmap shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}
}
