/*
 * Lists the class circle's posts from the server and lets the user switch between all posts and
 * their own. onCreate wires two lists: the filter title toggles the filter list, and the post list
 * opens a detail. load fetches with the current filter and refills both the posts list and the
 * text adapter in the same order, so a row's position indexes posts. onResume runs load, which
 * makes the first fetch, and a filter pick reloads at once.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.view.adapter.SpataialFilterAdapter;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;

/**
 * The class circle (班级圈): the posts of the user's class, newest first. The filter title opens
 * the filter list (all posts, or the user's own) with the chosen one marked; a post opens its
 * detail.
 */
public class ArchivesActivity extends BaseActivity {
	/**
	 * The filter field indexes this list, and position 1 is the one sent to the server as mine=1.
	 */
	private static final List<String> FILTERS = Arrays.asList("全部动态", "我的动态");
	private TextView filterTitle;
	private ListView filterList;
	private SpataialFilterAdapter filterAdapter;
	private ArrayAdapter<String> postAdapter;
	/**
	 * Kept parallel to postAdapter: row i of the list shows posts.get(i), and the click handler
	 * relies on that.
	 */
	private final List<SpatialBean> posts = new ArrayList<SpatialBean>();
	/**
	 * Index into FILTERS, 0 at start, set from the tapped row of the filter list.
	 */
	private int filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives);
		setTitle("班级圈");
		filterTitle = (TextView) findViewById(R.id.archives_filter_title);
		filterList = (ListView) findViewById(R.id.archives_filter);
		filterAdapter = new SpataialFilterAdapter(this, FILTERS);
		filterList.setAdapter(filterAdapter);
		filterTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the dropdown; a pick also hides it again.
				filterList.setVisibility(filterList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly as the filter index, so the rows must stay in
				// FILTERS order.
				filter = position;
				filterList.setVisibility(View.GONE);
				showFilter();
				load();
			}
		});
		ListView list = (ListView) findViewById(R.id.archives_list);
		// Starts empty; rows arrive only when load answers.
		postAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(postAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DongTDetailActivity.launch(ArchivesActivity.this, posts.get(position));
			}
		});
		// Sets the title and checked row for the initial filter 0; there is no load here, because
		// onResume follows.
		showFilter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the counts may have changed in a post's detail
		load();
	}

	private void showFilter() {
		filterTitle.setText(FILTERS.get(filter) + " ▾");
		filterAdapter.setTitle(FILTERS.get(filter));
		filterAdapter.notifyDataSetChanged();
	}

	private void load() {
		// The user stored under eyu.user supplies the class and person ids sent with the request.
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("classid", user.getClassid());
		map.put("personId", user.getPersonid());
		// Only filter 1 asks for the user's own posts: picking 我的动态 (position 1) sends mine=1, and
		// 全部动态 sends 0.
		map.put("mine", filter == 1 ? "1" : "0");
		HttpApi.bindLifeCycle(this, HttpApi.Instanse().getDongTaiService().getDongTaiList(map))
				.subscribe(new BaseSubscriber<JsonObject>() {
					@Override
					public void doOnNext(JsonObject result) {
						List<SpatialBean> list = new Gson().fromJson(result.get("list"),
								new TypeToken<List<SpatialBean>>() {}.getType());
						// Both lists are cleared and refilled together, so each adapter row keeps
						// matching the post at the same index.
						posts.clear();
						posts.addAll(list);
						postAdapter.clear();
						for (SpatialBean p : posts) {
							// Each row shows userName：content as plain text.
							postAdapter.add(p.userName + "：" + p.content);
						}
					}
				});
	}
}
