/*
 * Collects image files, or video files when the starting action contains "VIDEO", from the public
 * DCIM folder and one more external-storage folder, walking all subfolders. It lets the user check
 * up to the "limit" extra (9 by default) and passes the checked files to ResourceUploads.start
 * before finishing. The files list is filled before the adapter is built from its names, so a list
 * position is also an index into files; the upload button relies on this to map checked positions
 * back to files.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseActivity;
import net.cylalix.app.eyu.recast.data.Resources;

/**
 * The picker that Resources starts by action (the VIDEO actions pick videos, the others pictures):
 * the files of the camera folder (DCIM) and of QQ's pictures, at most "limit" of them. The picked
 * ones are uploaded into the catalogue "parentCatalogId" (the textbook actions: "courseChapterId")
 * and join the upload list.
 */
public class ResourcePickActivity extends RxBaseActivity {
	private final List<File> files = new ArrayList<File>();
	private boolean video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_pick);
		// video must be set before the scan calls, because scan chooses its extension pattern from
		// it.
		video = getIntent().getAction().contains("VIDEO");
		final int limit = getIntent().getIntExtra("limit", 9);
		setTitle(video ? "选择视频" : "选择图片");
		scan(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		scan(new File(Environment.getExternalStorageDirectory(), "tencent/QQ_Images"));
		List<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		final ListView list = (ListView) findViewById(R.id.pick_list);
		TextView empty = (TextView) findViewById(R.id.pick_empty);
		empty.setText(video ? "没有找到视频" : "没有找到图片");
		list.setEmptyView(empty);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap has already checked the row, so a count above limit means this tap went
				// one over and is undone; with limit 9, a tenth tap is unchecked again.
				if (list.getCheckedItemCount() > limit) {
					list.setItemChecked(position, false);
					Toast.makeText(getActivity(), "最多选择" + limit + "个", Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.pick_upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<File> picked = new ArrayList<File>();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < files.size(); i++) {
					if (checked.get(i)) {
						picked.add(files.get(i));
					}
				}
				if (picked.isEmpty()) {
					Toast.makeText(getActivity(), "请选择文件", Toast.LENGTH_SHORT).show();
					return;
				}
				// The target catalogue is parentCatalogId when that extra is present, otherwise
				// courseChapterId. The format comes from the same video flag that chose the scan
				// pattern.
				String catalogId = getIntent().getStringExtra("parentCatalogId");
				ResourceUploads.start(getIntent().getStringExtra("UserId"),
						catalogId != null ? catalogId : getIntent().getStringExtra("courseChapterId"),
						video ? Resources.FORMAT_VIDEO : Resources.FORMAT_IMAGE, picked);
				finish();
			}
		});
	}

	/** The pictures (or videos) in the folder and below. */
	private void scan(File folder) {
		File[] list = folder.listFiles();
		// listFiles returns null for a folder that is missing or unreadable, and that folder then
		// adds nothing.
		if (list == null) {
			return;
		}
		for (File file : list) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				scan(file);
			} else if (video ? name.matches(".+\\.(mp4|avi|3gp)") : name.matches(".+\\.(jpg|jpeg|png|gif|bmp)")) {
				files.add(file);
			}
		}
	}
}
