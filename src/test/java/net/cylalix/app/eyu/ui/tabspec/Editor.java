package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import edu.whty.net.article.models.ImageItem;

import net.cylalix.app.eyu.AppHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The article editor's tests: a fresh EventBus 3 bus (the article screens' events), pictures of
 * two colours in the camera folder, drags on views, and the image editor's ImageItem events.
 */
abstract class Editor extends Me {
	/** The ImageItems the image editor posted. */
	final List<ImageItem> items = new ArrayList<ImageItem>();

	@Before
	public void bus() {
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
	}

	/** Hears the image editor's ImageItems. */
	public class Items {
		@Subscribe
		public void on(ImageItem item) {
			items.add(item);
		}
	}

	void hearItems() {
		EventBus.getDefault().register(new Items());
	}

	/**
	 * A PNG of the camera folder: its first half (the top of a tall picture, the left of a wide
	 * one) in colour a, the rest in b.
	 */
	static File png(String name, int w, int h, int a, int b) throws Exception {
		File file = picture(name);
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(b);
		Paint paint = new Paint();
		paint.setColor(a);
		canvas.drawRect(0, 0, h > w ? w : w / 2, h > w ? h / 2 : h, paint);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static Bitmap decode(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** The colour in the middle of the picture. */
	static int middle(Bitmap bmp) {
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	/** A finger put down at (x, y), moved to (x2, y2) and lifted. */
	void drag(View view, float x, float y, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x2, y2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
		host.settle();
	}

	void waitTrue(String what, AppHost.Condition condition) {
		assertTrue(what, host.waitFor(condition, 10000));
	}
}
