package edu.whty.net.article.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A picture with a crop window over it (CropOverlayView); it turns in steps and gives the part cropped. */
public class CropImageView extends FrameLayout {
	private final ImageView image;
	private final CropOverlayView overlay;
	private Bitmap bitmap;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		overlay = new CropOverlayView(context);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Guidelines are not drawn here. */
	public void setGuidelines(int guidelines) {
	}

	/** The window takes any shape here. */
	public void setFixedAspectRatio(boolean fixed) {
	}

	public CropOverlayView getCropOverlayView() {
		return overlay;
	}

	/** Shows the picture with the window over all of it. */
	public void setImageBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		image.setImageBitmap(bitmap);
		overlay.window.set(0, 0, 1, 1);
		overlay.invalidate();
	}

	public void rotateImage(int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
	}

	/** The part of the picture in the window (a new picture: the caller may recycle it). */
	public Bitmap getCroppedImage() {
		int x = (int) (overlay.window.left * bitmap.getWidth());
		int y = (int) (overlay.window.top * bitmap.getHeight());
		int w = Math.max(1, (int) (overlay.window.right * bitmap.getWidth()) - x);
		int h = Math.max(1, (int) (overlay.window.bottom * bitmap.getHeight()) - y);
		return Bitmap.createBitmap(bitmap, x, y, w, h).copy(Bitmap.Config.ARGB_8888, false);
	}
}
