/*
 * Hosts the two resource pages in a ViewPager along with the controls around them: tab switching,
 * the format filter, the new-resource overlay with its three dialogs, the upload list and its
 * count, and the classroom button. Picking pictures, picking a video and making a new folder all
 * target the folder open on the net-disk page, pages[0]. While its view exists, the fragment is
 * ResourceUploads' listener, so each upload change refreshes the count and reloads the net-disk
 * page.
 */
package net.cylalix.app.eyu.recast.module.resource;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.MobClass;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.base.RxBaseFragment;
import net.cylalix.app.eyu.recast.data.Resources;

/**
 * 资源: the user's net disk (left tab) and the education bureau's resources (right tab) as the
 * pages of a ViewPager; the new-resource dialogs (upload a picture or a video, new folder) work on
 * the open folder of the net disk; the upload list with its count; the mobile classroom.
 * Hosted by ui.tabspec.ResourcesMainActivity.
 */
public class ResourcesMainFragment extends RxBaseFragment {
	ImageView btnClassify;
	TextView tabLeftTv;
	ImageView tabLeftLine;
	FrameLayout tabLeftLayout;
	TextView tabRightTv;
	ImageView tabRightLine;
	FrameLayout tabRightLayout;
	ImageView btnUpload;
	ViewPager viewPager;
	RelativeLayout titleLayout;
	ImageView enterClassroomBtn;
	LinearLayout llNetdiskNewDialog1;
	LinearLayout llNetdiskNewDialog2;
	LinearLayout llNetdiskNewDialog3;
	LinearLayout layoutNewResource;
	LinearLayout mDCIMPicItemLayout;
	LinearLayout mQQPicItemLayout;
	TextView notes3;
	TextView tvFileSourceTip;
	TextView tvUploadCount;
	FrameLayout btnUploadListarray;

	/**
	 * FORMAT_NAMES and FORMATS line up by index, and the first entry maps to "", meaning all
	 * formats.
	 */
	private static final String[] FORMAT_NAMES = {"全部", "图片", "视频", "音频", "文档"};
	private static final String[] FORMATS = {"", Resources.FORMAT_IMAGE, Resources.FORMAT_VIDEO,
			Resources.FORMAT_AUDIO, Resources.FORMAT_OFFICE};
	/**
	 * Index 0 is the net disk and index 1 the provincial list, which matches the tab positions
	 * used throughout.
	 */
	final ResourcesListFragment[] pages = {
			ResourcesListFragment.newInstance(Resources.RESOURCE_TYPR_NETDISK),
			ResourcesListFragment.newInstance(Resources.RESOURCE_TYPR_PROVINCIAL)};
	private Unbinder unbinder;
	private final Runnable uploadsChanged = new Runnable() {
		@Override
		public void run() {
			showUploadCount();
			pages[0].load();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_resources_main, container, false);
		unbinder = ButterKnife.bind(this, view);
		for (int i = 0; i < pages.length; i++) {
			// pages kept over a restart of the screen (the adapter's tags)
			Fragment kept = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
			if (kept != null) {
				pages[i] = (ResourcesListFragment) kept;
			}
		}
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}
		});
		View.OnClickListener pickPictures = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialogs();
				// folderId is null until the net-disk page has loaded its folder.
				Resources.openCustomGalleryFromNetdiskRes(getContext(), getJyUser().getPersonid(), pages[0].folderId());
			}
		};
		mDCIMPicItemLayout.setOnClickListener(pickPictures);
		mQQPicItemLayout.setOnClickListener(pickPictures);
		layoutNewResource.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialogs();
			}
		});
		view.findViewById(R.id.btn_create_folder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText name = (EditText) llNetdiskNewDialog3.findViewById(R.id.et_folder_name);
				// createFolder rejects an empty name after the trim; the field is cleared either
				// way.
				pages[0].createFolder(name.getText().toString().trim());
				name.setText("");
				closeDialogs();
			}
		});
		// Sets the tab styling for page 0, the page a new pager shows first.
		onPageSelected(0);
		// Registered after the views exist, because the listener writes to tvUploadCount.
		ResourceUploads.listener = uploadsChanged;
		showUploadCount();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is cleared only if it is still this fragment's, so one set by a newer view
		// is kept.
		if (ResourceUploads.listener == uploadsChanged) {
			ResourceUploads.listener = null;
		}
		unbinder.unbind();
	}

	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.leftBtn:
			getActivity().finish();
			break;
		case R.id.tab_left:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_right:
			viewPager.setCurrentItem(1);
			break;
		case R.id.btn_classify:
			new AlertDialog.Builder(getContext()).setTitle("分类")
					.setItems(FORMAT_NAMES, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The filter applies only to the page shown; the other page keeps its
							// format.
							pages[viewPager.getCurrentItem()].filter(FORMATS[which]);
						}
					}).show();
			break;
		case R.id.btn_upload:
			showDialog(llNetdiskNewDialog1);
			break;
		case R.id.addtores1:
			// Shows the upload target as the open folder's full path from folderName.
			tvFileSourceTip.setText("上传到：" + pages[0].folderName());
			showDialog(llNetdiskNewDialog2);
			break;
		case R.id.addtores2:
			closeDialogs();
			Resources.openVideoChooseFromNetdiskRes(getContext(), getJyUser().getPersonid(), pages[0].folderId());
			break;
		case R.id.addtores3:
			notes3.setText("新建到：" + pages[0].folderName());
			showDialog(llNetdiskNewDialog3);
			break;
		case R.id.btn_close1:
		case R.id.btn_close2:
			closeDialogs();
			break;
		case R.id.btn_upload_listarray:
			showUploads();
			break;
		case R.id.btn_enter_classroom:
			MobClass.login(getActivity());
			break;
		}
	}

	public void onPageSelected(int position) {
		tabLeftTv.setTextColor(position == 0 ? Color.BLACK : Color.GRAY);
		tabRightTv.setTextColor(position == 1 ? Color.BLACK : Color.GRAY);
		tabLeftLine.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		tabRightLine.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		// new resources go to the net disk only
		btnUpload.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	private void showDialog(LinearLayout dialog) {
		layoutNewResource.setVisibility(View.VISIBLE);
		// Exactly one of the three dialogs is visible inside the overlay at a time.
		for (LinearLayout d : new LinearLayout[] {llNetdiskNewDialog1, llNetdiskNewDialog2, llNetdiskNewDialog3}) {
			d.setVisibility(d == dialog ? View.VISIBLE : View.GONE);
		}
	}

	private void closeDialogs() {
		layoutNewResource.setVisibility(View.GONE);
	}

	private void showUploadCount() {
		int n = ResourceUploads.uploads.size();
		tvUploadCount.setText(String.valueOf(n));
		// The count is hidden at zero and counts finished and failed uploads as well.
		tvUploadCount.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
	}

	private void showUploads() {
		AlertDialog.Builder list = new AlertDialog.Builder(getContext())
				.setTitle("上传列表（" + ResourceUploads.uploads.size() + "）").setPositiveButton("关闭", null);
		if (ResourceUploads.uploads.isEmpty()) {
			list.setMessage("暂无上传");
		} else {
			String[] lines = new String[ResourceUploads.uploads.size()];
			for (int i = 0; i < lines.length; i++) {
				// Each line is the file name and its current state, separated by two spaces.
				lines[i] = ResourceUploads.uploads.get(i)[0] + "  " + ResourceUploads.uploads.get(i)[1];
			}
			list.setItems(lines, null);
		}
		list.show();
	}
}
