/*
 * Shows the teacher's operations for the class once the PC has sent it. The class can arrive
 * before this screen, and is then read from AppData in initView, or after it, as the ClassData
 * event. Both paths go through showClass, which sets the PC's class on NewVersion before building
 * the operation list. The dimming in getView and the refusal in openOpt therefore judge against
 * that PC. A tap opens the screen for one of four operation types and shows a placeholder toast
 * for the rest. Going back leaves the class for every classroom screen.
 */
package com.cylalix.eschoolbag.mobclass.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.MobClass;
import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.globle.NewVersion;
import com.cylalix.eschoolbag.mobclass.globle.OptConfig;
import com.cylalix.eschoolbag.mobclass.globle.OptType;
import com.cylalix.eschoolbag.mobclass.service.mainsocket.MainSocket;
import com.cylalix.eschoolbag.mobclass.service.model.ClassData;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师操作面板: the operations OptConfig gives for the class state, as soon as the PC sent its
 * class. Those the PC's version cannot run (NewVersion) are dimmed and refused.
 */
public class TeacherControllerActivity extends BaseActivity {
	private TextView tvClassName;
	private TextView tvMessage;
	private GridView gvOpt;
	private List<OptType> optTypes = new ArrayList<>();
	private BaseAdapter optAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_controller);
	}

	@Override
	protected void initView() {
		tvClassName = (TextView) findViewById(R.id.tv_class_name);
		tvMessage = (TextView) findViewById(R.id.tv_connect_message);
		gvOpt = (GridView) findViewById(R.id.gv_opt);
		findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvMessage.setText(R.string.connect_teacher);
		optAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return optTypes.size();
			}

			@Override
			public Object getItem(int position) {
				return optTypes.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_teacher_opt, parent, false);
				}
				OptType type = optTypes.get(position);
				((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(type.getResId());
				((TextView) convertView.findViewById(R.id.tv_name)).setText(type.getTxtId());
				// An operation the PC's version cannot run stays visible at 40% opacity, and
				// openOpt refuses it.
				convertView.setAlpha(NewVersion.isCanUse(type.getUseVersion()) ? 1f : 0.4f);
				return convertView;
			}
		};
		gvOpt.setAdapter(optAdapter);
		gvOpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOpt(optTypes.get(position));
			}
		});
		// ClassInfo may have been posted before this screen registered on EventBus; AppData keeps
		// it, so it is shown here.
		if (AppData.getData().getClassData() != null) {
			showClass(AppData.getData().getClassData());
		}
		// The link may have failed before this screen came up.
		if (!MainSocket.getInstance().isOpen()) {
			// If the link had already failed, its EventExit(false) may have been posted before
			// this screen registered, so the screen closes itself.
			myFinish();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ClassData classData) {
		showClass(classData);
	}

	private void showClass(ClassData classData) {
		// Set before initConfig and before notifyDataSetChanged, because getView and openOpt both
		// read NewVersion.
		NewVersion.setClass(classData.getClassInfo());
		// initConfig refills one shared list: keep a copy.
		optTypes = new ArrayList<>(OptConfig.initConfig(classData.getClassInfo()));
		tvClassName.setText(classData.getClassName());
		tvMessage.setText(R.string.class_type_connected);
		optAdapter.notifyDataSetChanged();
	}

	private void openOpt(OptType type) {
		if (!NewVersion.isCanUse(type.getUseVersion())) {
			toast(getString(R.string.upgrade_pc_to_2_5_5));
			return;
		}
		Class<?> screen = null;
		switch (type) {
			case RANDOM:
				screen = RandomActivity255.class;
				break;
			case RANDOM_GROUP:
				screen = RandomGroupActivity.class;
				break;
			case PROJECTION:
				screen = ProjectionActivity260.class;
				break;
			case MARK:
				screen = MarkBoardActivity.class;
				break;
			default:
				break;
		}
		// Types outside the four handled cases get the placeholder toast instead of a screen.
		if (screen == null) {
			toast(getString(R.string.to_be_continue));
		} else {
			startActivity(new Intent(mInstance, screen));
		}
	}

	@Override
	public void onBackPressed() {
		// closeConnect closes the link first, so running is false and the reader thread reports no
		// lost link. It then posts EventExit(true), which closes every classroom screen, even
		// those set with setPcControledNeedFinish(false).
		super.onBackPressed();
		// Leaving the panel leaves the class.
		MobClass.closeConnect(mInstance);
	}
}
