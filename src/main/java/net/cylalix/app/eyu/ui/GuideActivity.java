/*
 * Shows a four-page swipeable introduction, one image per page, then leaves it, opening the login
 * screen unless the caller passed the "gone" extra as true. On creation it stores "1" in
 * preferences under the current version name, which is the key LaunchActivity checks to decide
 * whether the guide is still due. GuideAdapter builds each page from the image array. The
 * page-change listener hides the radio indicator and the skip image on the last page and checks
 * the matching radio button on the others. The skip image and the last page's start button both
 * finish the activity.
 */
package net.cylalix.app.eyu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.EduTools;
import net.cylalix.app.eyu.widget.ColorAnimationView;

public class GuideActivity extends BaseActivity {

	private ViewPager viewPager;
	private ColorAnimationView colorAnimationView;
	private RadioGroup radioGroup;
	ImageView skip_01;
	/**
	 * Page images in display order; the length sets both the adapter's page count and the count
	 * given to the color animation view, so adding an image adds a page.
	 */
	private int[] resource = { R.mipmap.icon_home_guid1,
			R.mipmap.icon_home_guid2, R.mipmap.icon_home_guid3,
			R.mipmap.icon_home_guid4 };
	/**
	 * Read from the "gone" extra in initUI; true means leaving the guide only finishes it, while
	 * false, the value LaunchActivity passes, also opens LoginNewActivity.
	 */
	private boolean gone = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		//保存当前版本
		String VERSION = EduTools
				.getVersionName(EyuApplication.I);
		PreferencesUtil.setStringData(EyuApplication.I, VERSION,
				"1");
		initUI();
	}

	private void initUI() {
		gone = getIntent().getBooleanExtra("gone", false);
		colorAnimationView = (ColorAnimationView) this
				.findViewById(R.id.colorAnimationView);
		viewPager = (ViewPager) this.findViewById(R.id.viewPager);
		viewPager.setAdapter(new GuideAdapter());
		colorAnimationView.setmViewPager(viewPager, resource.length);
		// The listener is attached before radioGroup and skip_01 are looked up at the end of
		// initUI; it only fires on later page changes, and the null check covers a change reported
		// before the lookup.
		colorAnimationView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int page) {
				if (radioGroup != null) {
					// The radio group's last child index counts as the final page, so four
					// children make page 3 the last; there both controls hide, and on any other
					// page the button at the page index is checked.
					if (page == (radioGroup.getChildCount()-1)) {
						//判断当前页是不是最后一页
						radioGroup.setVisibility(View.GONE);
						skip_01.setVisibility(View.GONE);
					} else {
						skip_01.setVisibility(View.VISIBLE);
						radioGroup.setVisibility(View.VISIBLE);
						((RadioButton) radioGroup.getChildAt(page))
								.setChecked(true);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		skip_01= (ImageView) findViewById(R.id.skip_01);
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return resource.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(GuideActivity.this).inflate(
					R.layout.guide_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.guideImage);
			ImageButton start = (ImageButton) view.findViewById(R.id.start);
			// The skip listener is attached again each time a page is built; every copy does the
			// same thing, so whichever was set last is the one in effect.
			skip_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!gone) {
						Intent intent = new Intent(GuideActivity.this,
								LoginNewActivity.class);
						GuideActivity.this.startActivity(intent);
					}
					finish();
					}
			});
			image.setBackgroundResource(resource[position]);
			// Index 3 is the last of the four images, so only that page shows the start button;
			// the check is tied to the fixed position, not to resource.length.
			start.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
			start.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!gone) {
						Intent intent = new Intent(GuideActivity.this,
								LoginNewActivity.class);
						GuideActivity.this.startActivity(intent);
					}
					GuideActivity.this.finish();
				}
			});
			((ViewPager) container).addView(view);
			return view;
		}
	}
}
