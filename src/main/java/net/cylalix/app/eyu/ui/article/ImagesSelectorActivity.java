/*
 * Lets the user pick up to maxCount pictures found under the public DCIM folder. Scanning starts
 * only once storage permission is granted, and a denial closes the screen. Picks are kept in order
 * as maps holding the path under "key". After each change showCount refreshes both the done label
 * and the grid. Done copies the picks, in the order they were taken, into the shared
 * SELECTED_IMAGES list before it opens the editor or posts the event.
 */
package net.cylalix.app.eyu.ui.article;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.article.adapter.ImageSelectedAdapter;
import net.cylalix.app.eyu.utils.ToastUtil;

/**
 * The image picker of the articles (extras max_count, default 9; come_from; select): the pictures
 * of the camera folder (DCIM), newest first, picked in order (numbered). Done puts the pick in
 * ImageListContent.SELECTED_IMAGES; a screen that gave come_from hears an ImageSelectedEvent with
 * it, and without one (a new article) the article editor opens.
 */
public class ImagesSelectorActivity extends BaseActivity {
	private static final int REQUEST_STORAGE = 1;

	/**
	 * Passed to the adapter when it is built; later additions are shown by notifyDataSetChanged
	 * rather than by giving the adapter a new list.
	 */
	private final List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * Each entry is a map holding the path under "key", and the list's order is the order of
	 * picking.
	 */
	private final List<Map<String, Object>> picked = new ArrayList<Map<String, Object>>();
	private ImageSelectedAdapter adapter;
	private TextView done;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_images_selector);
		// Defaults to 9 when the caller gives no max_count; SelectCoverActivity passes 1.
		maxCount = getIntent().getIntExtra("max_count", 9);
		done = (TextView) findViewById(R.id.done);
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(this, 3));
		adapter = new ImageSelectedAdapter(R.layout.adapter_image_selected_item, images, picked);
		adapter.bindToRecyclerView(recycler);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter a, View view, int position) {
				toggle(images.get(position).path);
			}
		});
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		showCount();
		checkPermissions(REQUEST_STORAGE, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE});
	}

	@Override
	protected void onRequestPermissionsSuccess(boolean granted, int requestCode) {
		List<File> files = new ArrayList<File>();
		// An unreadable or missing folder makes listFiles return null, which scan treats as empty.
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// The arguments are swapped (b before a), so larger modification times sort first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		for (File file : files) {
			ImageItem item = new ImageItem();
			item.path = file.getPath();
			images.add(item);
		}
		// The empty view is set only after the scan, so it shows only when nothing was found.
		adapter.setEmptyView(R.layout.view_images_no_data);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
		ToastUtil.showToast(this, "请允许读取手机存储");
		finish();
	}

	/** The pictures in the folder and below. */
	private static void scan(File folder, List<File> out) {
		File[] list = folder.listFiles();
		for (File file : list == null ? new File[0] : list) {
			// Directories recurse; a file counts only if its lower-cased name matches, so
			// "IMG.JPG" is taken, and at least one character must come before the extension.
			if (file.isDirectory()) {
				scan(file, out);
			} else if (file.getName().toLowerCase().matches(".+\\.(jpg|jpeg|png|gif|bmp)")) {
				out.add(file);
			}
		}
	}

	/** Picks the picture, or drops it (the later ones move up). */
	private void toggle(String path) {
		// Paths are compared with equals, so a path appears at most once in picked.
		for (int i = 0; i < picked.size(); i++) {
			if (path.equals(picked.get(i).get("key"))) {
				picked.remove(i);
				showCount();
				return;
			}
		}
		// Reached only for a new pick: with maxCount 9 and 9 already picked, the tenth is refused
		// with a toast.
		if (picked.size() >= maxCount) {
			ToastUtil.showToast(this, "最多选择" + maxCount + "张");
			return;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("key", path);
		picked.add(map);
		showCount();
	}

	private void showCount() {
		done.setText("完成(" + picked.size() + "/" + maxCount + ")");
		adapter.notifyDataSetChanged();
	}

	private void done() {
		if (picked.isEmpty()) {
			ToastUtil.showToast(this, "请选择图片");
			return;
		}
		// Cleared first, so picks left from an earlier visit do not stay in the shared static
		// list.
		ImageListContent.SELECTED_IMAGES.clear();
		for (Map<String, Object> map : picked) {
			ImageItem item = new ImageItem();
			item.path = (String) map.get("key");
			ImageListContent.SELECTED_IMAGES.add(item);
		}
		String comeFrom = getIntent().getStringExtra("come_from");
		if (comeFrom == null) {
			// a new article: its first blocks are the pictures picked
			EditArticleActivity.launchSelf(this, null, true);
		} else {
			ImageSelectedEvent event = new ImageSelectedEvent();
			event.comeFrom = comeFrom;
			// select defaults to false when the caller did not pass it.
			event.select = getIntent().getBooleanExtra("select", false);
			EventBusWrapper.post(event);
		}
		finish();
	}
}
