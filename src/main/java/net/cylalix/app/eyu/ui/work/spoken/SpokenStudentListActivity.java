package net.cylalix.app.eyu.ui.work.spoken;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.spoken.adapter.SpokenStudentItemAdapter;

/**
 * The students' spoken answers to one homework (the "students" extra, a list of
 * WorkDetailStudentBean), each with its praise, comment and evaluation controls.
 */
public class SpokenStudentListActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("口语作业");
		ListView list = new ListView(this);
		list.setId(R.id.spoken_list);
		setContentView(list);
		list.setAdapter(new SpokenStudentItemAdapter(this,
				(ArrayList<WorkDetailStudentBean>) getIntent().getSerializableExtra("students")));
	}
}
