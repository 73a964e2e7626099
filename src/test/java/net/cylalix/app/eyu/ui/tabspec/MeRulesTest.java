/*
 * Checks which rows of the me tab each role sees, the forms the unread-new-fans badge takes as the
 * count grows, and how a very large fan count is written. Each test first calls meTab with an
 * account and then reads the tab's views. The badge tests change the local message table and post
 * a Bundle on the default EventBus, and the views are waited on rather than read at once. The
 * big-count test fills the server state before meTab, so the tab's first load already sees it.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByStudentActivity;
import net.cylalix.app.eyu.ui.contact.ContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The "me" tab's rules: the rows by role, the badge's forms, big counts. */
@RunWith(RobolectricTestRunner.class)
public class MeRulesTest extends Me {

	@Test
	public void aStudentInvitesParentsButManagesNoClass() {
		meTab("student02");
		assertEquals(View.GONE, me.findViewById(R.id.lay_class_management).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.lay_add_parent).getVisibility());
		// Visiting the add-parent row and coming back must store GuideAddParent as false. It is
		// read here with a default of true, so the assertion only passes if a false value was
		// written during the visit.
		open(me.findViewById(R.id.lay_add_parent), ClassManagementAddMemberByStudentActivity.class);
		back();
		assertFalse(EyuPreference.I().getBoolean("GuideAddParent", true));
		// The -1 default separates a missing editType extra from the 0 that a student's
		// address-book row must pass to ContactActivity.
		assertEquals(0, open(me.findViewById(R.id.ll_tongxunlu), ContactActivity.class).getIntent().getIntExtra("editType", -1));
	}

	@Test
	public void aParentOfKeqiaoInvitesNoParents() {
		meTab("parent01");
		assertEquals(View.GONE, me.findViewById(R.id.lay_add_parent).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.lay_class_management).getVisibility());
		// parent01's counts are waited for rather than read once, because they are filled in after
		// the tab appears.
		waitText(me, R.id.tv_dongtai, "0");
		waitText(me, R.id.tv_guanzhu, "1");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBadgeGrowsWithTheUnreadNewFans() throws Exception {
		meTab("teacher01");
		TextView row = (TextView) me.findViewById(R.id.tip_fans_new);
		// Counts add up, since inserted messages stay unread: 9 gives the plain reddot, +1 gives
		// 10 and reddot2, +90 gives 100, which shows as 99+ with reddot99.
		unreadFans(9);
		waitText(me, R.id.tip_fans_new, "9");
		assertEquals(R.drawable.reddot, shadowOf(row.getBackground()).getCreatedFromResId());
		unreadFans(1);
		waitText(me, R.id.tip_fans_new, "10");
		assertEquals(R.drawable.reddot2, shadowOf(main.meTipView.getBackground()).getCreatedFromResId());
		unreadFans(90);
		waitText(me, R.id.tip_fans_new, "99+");
		assertEquals("99+", main.meTipView.getText().toString());
		assertEquals(R.drawable.reddot99, shadowOf(row.getBackground()).getCreatedFromResId());
		host.screenshot("MainActivity99");
		TextView tab = (TextView) main.findViewById(R.id.tab_me);
		Rect word = new Rect();
		tab.getPaint().getTextBounds("我的", 0, 2, word);
		// The badge's left edge must lie past the right end of the centred tab word. For example,
		// with a 200 px tab and a 40 px word, the badge must start right of (200 + 40) / 2 = 120.
		assertTrue("the badge leaves the tab's word whole", main.meTipView.getLeft() > (tab.getWidth() + word.width()) / 2);
	}

	@Test
	public void tenThousandFansShowAsWan() {
		// The follows are added before meTab so the first fetch counts 12345 fans of p1001. That
		// shows as 1.2万, one decimal of ten thousands.
		JsonArray follows = backend.state().getAsJsonObject("me").getAsJsonArray("follows");
		for (int i = 0; i < 12345; i++) {
			JsonObject f = new JsonObject();
			f.addProperty("from", "fan-" + i);
			f.addProperty("to", "p1001");
			follows.add(f);
		}
		meTab("teacher01");
		waitText(me, R.id.tv_fensi, "1.2万");
	}

	/** n unread new-fan messages (type 101) arrive. */
	private void unreadFans(int n) {
		// readTime 0 marks each type-101 message as unread, which is what the badge counts.
		for (int i = 0; i < n; i++) {
			Message m = new Message();
			m.setType(101);
			m.setReadTime(0L);
			EyuApplication.I.getDaoSession().getMessageDao().insert(m);
		}
		// One insertOrReplace event is posted after all n inserts, so the listeners recount once
		// over the whole batch.
		Bundle bundle = new Bundle();
		bundle.putString("operate", "insertOrReplace");
		EventBus.getDefault().post(bundle);
	}
}
