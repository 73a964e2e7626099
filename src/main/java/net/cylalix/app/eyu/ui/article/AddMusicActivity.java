/*
 * Lets the user pick background music on a two-page pager and returns the pick. The current id and
 * name start from the intent extras, and each MusicInfoEvent that arrives over the event bus from
 * a tab replaces them. Done sends whatever pair is current; cancel returns nothing. onCreate
 * registers on the bus and onDestroy unregisters.
 */
package net.cylalix.app.eyu.ui.article;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.MusicInfoEvent;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

import org.greenrobot.eventbus.Subscribe;

/**
 * Background music of an article (extras musicId, musicName): the library tab (MusicDBFragment,
 * argument musicId) and "my music" (MyMusicFragment). Done returns the pick as musicId and
 * musicName.
 */
public class AddMusicActivity extends BaseActivity {
	/**
	 * The current pick, null when no extra was passed and no event has arrived.
	 */
	private String musicId;
	private String musicName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_music);
		EventBusWrapper.register(this);
		musicId = getIntent().getStringExtra("musicId");
		musicName = getIntent().getStringExtra("musicName");
		((TextView) findViewById(R.id.page_title)).setText(R.string.add_music);
		final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page 1 is my music; any other position gives the library, which gets the current
				// musicId.
				if (position == 1) {
					return new MyMusicFragment();
				}
				Fragment library = new MusicDBFragment();
				Bundle args = new Bundle();
				// The library gets musicId as it stands when the pager asks for the page, not
				// necessarily the extra's value.
				args.putString("musicId", musicId);
				library.setArguments(args);
				return library;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		// Tab i switches the pager to page i: the first tab shows the library and the second my
		// music.
		final TextView[] tabs = {(TextView) findViewById(R.id.tab), (TextView) findViewById(R.id.tab_layout)};
		for (int i = 0; i < tabs.length; i++) {
			final int page = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(page);
				}
			});
		}
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the latest pair even when it is unchanged from the extras.
				setResult(RESULT_OK, new Intent().putExtra("musicId", musicId).putExtra("musicName", musicName));
				finish();
			}
		});
	}

	@Subscribe
	public void onEventMainThread(MusicInfoEvent event) {
		// The latest event wins, so a second pick simply overwrites the first.
		musicId = event.id;
		musicName = event.name;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusWrapper.unRegister(this);
	}
}
