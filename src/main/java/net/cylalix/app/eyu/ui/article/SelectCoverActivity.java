/*
 * Shows the article's pictures in a three-column grid as cover choices, with done hidden and
 * cancel finishing without a result. A tap in the grid returns that path to the caller. The album
 * row hands off to ImagesSelectorActivity with a limit of one picture and closes this screen, so a
 * choice made there does not come back as this screen's result.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * The cover picker (extras paths, the article's pictures, and coverPath): tapping a picture
 * returns it as coverPath; the album row opens the image picker, whose pick goes to the cover
 * editor as an ImageSelectedEvent from "SelectCoverActivity".
 */
public class SelectCoverActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_cover);
		((android.widget.TextView) findViewById(R.id.page_title)).setText(R.string.select_cover);
		findViewById(R.id.done).setVisibility(View.GONE);
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectCoverActivity.this, ImagesSelectorActivity.class);
				// One picture only; come_from makes the picker post an ImageSelectedEvent instead
				// of opening the article editor.
				intent.putExtra("max_count", 1);
				intent.putExtra("come_from", "SelectCoverActivity");
				startActivity(intent);
				finish();
			}
		});
		// Duplicates are dropped and first-seen order is kept, e.g. [a, b, a] becomes [a, b]; the
		// caller must pass "paths".
		final List<String> paths = new ArrayList<String>();
		for (String path : getIntent().getStringArrayListExtra("paths")) {
			if (!paths.contains(path)) {
				paths.add(path);
			}
		}
		RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
		recycler.setLayoutManager(new GridLayoutManager(this, 3));
		BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(
				R.layout.adapter_select_cover_item, paths) {
			@Override
			protected void convert(BaseViewHolder helper, String path) {
				Glide.with(mContext).load(path).into((ImageView) helper.getView(R.id.image));
			}
		};
		adapter.bindToRecyclerView(recycler);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter a, View view, int position) {
				// paths is the deduplicated list the adapter was built with, so position indexes
				// it directly.
				setResult(RESULT_OK, new Intent().putExtra("coverPath", paths.get(position)));
				finish();
			}
		});
	}
}
