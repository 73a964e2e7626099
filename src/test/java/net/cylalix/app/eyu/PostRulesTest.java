/*
 * Tests the rules of a class-circle post's detail screen through the Posts base. circle logs in
 * and opens the circle, open taps a post, rows reads a tab (0 forwards, 1 comments, 2 praises),
 * send submits the comment box, and post and stored read the backend's JSON. Several tests change
 * backend.state() directly to stand for changes made elsewhere. They then check that the screen,
 * the tab counts and the stored comments agree.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** The rules of a post's detail: replies, deletes, praise, forward, refresh, failures. */
@RunWith(RobolectricTestRunner.class)
public class PostRulesTest extends Posts {
	/**
	 * open matches this against each circle row's full text, so it must be the exact
	 * "name：content" row.
	 */
	private static final String POST = "王芳：今天的班会课上，同学们分享了暑假里读过的书。";

	/**
	 * Overload for the detail screen; Java picks it over Posts.text(Activity, int) for a
	 * DongTDetailActivity argument.
	 */
	private String text(DongTDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void aReplyGoesToTheEndOfItsCommentsThread() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		// Tapping another writer's comment opens the reply box, with a hint naming that writer.
		row(detail, "孩子回家也讲了，很开心。").performClick();
		assertEquals("回复 李强", ((TextView) detail.findViewById(R.id.edit_bottom_comment)).getHint().toString());
		send(detail, "下次请家长来班里讲。");
		// Four rows plus the new reply makes five; polling covers the round trip.
		assertTrue(host.waitFor(() -> rows(detail, 1).size() == 5, 5000));
		row(detail, "我讲的是《西游记》。").performClick();
		send(detail, "讲得真好！");
		assertTrue(host.waitFor(() -> rows(detail, 1).size() == 6, 5000));
		// On screen the newest comment comes first and each reply goes to the end of its own
		// thread. In stored, comments run oldest first, each followed by its replies indented by
		// two spaces.
		assertEquals(Arrays.asList("张小明：我讲的是《西游记》。", "李强：讲得很好。", "王芳：讲得真好！",
				"李强：孩子回家也讲了，很开心。", "王芳：谢谢家长的支持！", "王芳：下次请家长来班里讲。"), rows(detail, 1));
		assertEquals(Arrays.asList("孩子回家也讲了，很开心。", "  谢谢家长的支持！", "  下次请家长来班里讲。",
				"我讲的是《西游记》。", "  讲得很好。", "  讲得真好！"), stored("sp-01"));
		assertEquals("评论 6", text(detail, R.id.tv_tab1));
		// After sending, the comment box must close.
		assertEquals("the box closes", View.GONE, detail.findViewById(R.id.layout_bottom_comment).getVisibility());
	}

	@Test
	public void aReplyGoneFromTheServerStaysWithItsMessage() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		// The first reply of the first stored comment is removed on the server only, so the screen
		// still shows it.
		post("sp-01").getAsJsonArray("comments").get(0).getAsJsonObject().getAsJsonArray("childList").remove(0);
		row(detail, "谢谢家长的支持！").performClick();
		tapInSheet(R.id.classrec_del);
		// Deleting that reply gets the server's not-found toast; the screen keeps all four rows
		// and the count of 4.
		assertEquals("评论不存在", host.toast());
		assertEquals(4, rows(detail, 1).size());
		assertEquals("评论 4", text(detail, R.id.tv_tab1));
	}

	@Test
	public void onlyItsWriterOrThePostsOwnerIsOfferedTheDelete() {
		DongTDetailActivity detail = open(circle("parent01"), POST);
		row(detail, "谢谢家长的支持！").performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// Either no dialog is shown or the one shown has no delete entry.
		assertTrue("no delete sheet", sheet == null || sheet.findViewById(R.id.classrec_del) == null);
		assertEquals("a reply in its thread", "回复 王芳",
				((TextView) detail.findViewById(R.id.edit_bottom_comment)).getHint().toString());
		// Back must close the reply box before anything else.
		detail.onBackPressed();
		assertEquals("back closes the box", View.GONE, detail.findViewById(R.id.layout_bottom_comment).getVisibility());
		row(detail, "讲得很好。").performClick();
		// parent01 is offered the delete here, and the reply must leave the backend too.
		tapInSheet(R.id.classrec_del);
		assertEquals("删除成功", host.toast());
		assertEquals(Arrays.asList("孩子回家也讲了，很开心。", "  谢谢家长的支持！", "我讲的是《西游记》。"), stored("sp-01"));
	}

	@Test
	public void aPraiseIsGivenTakenBackAndRefusedTwice() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		// Before any tap the praise tab lists one name.
		assertTrue("the praises' tab lists who praised", host.waitFor(() -> rows(detail, 2).equals(Arrays.asList("李强")), 5000));
		detail.findViewById(R.id.tv_zan).performClick();
		// The zan label toggles with the praise, and the tab count follows it.
		assertTrue(host.waitFor(() -> "已赞".equals(text(detail, R.id.tv_zan)), 5000));
		assertEquals("赞 2", text(detail, R.id.tv_tab2));
		assertTrue(host.waitFor(() -> rows(detail, 2).equals(Arrays.asList("李强", "王芳")), 5000));
		host.settle();
		detail.findViewById(R.id.tv_zan).performClick();
		assertTrue(host.waitFor(() -> "赞".equals(text(detail, R.id.tv_zan)), 5000));
		assertEquals("赞 1", text(detail, R.id.tv_tab2));
		// Taking the praise back must also leave one praise on the server.
		assertEquals(1, post("sp-01").getAsJsonArray("praises").size());

		// praised meanwhile on another phone
		JsonObject mine = new JsonObject();
		// Adding p1001's praise straight into the backend leaves the screen believing it has not
		// praised, so the next tap reaches the server and is refused with a toast; the count stays
		// at 1.
		mine.addProperty("userId", "p1001");
		post("sp-01").getAsJsonArray("praises").add(mine);
		host.settle();
		detail.findViewById(R.id.tv_zan).performClick();
		assertEquals("已经点过赞了", host.toast());
		assertEquals("赞 1", text(detail, R.id.tv_tab2));
	}

	@Test
	public void aForwardBecomesAPostOfTheUser() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		detail.findViewById(R.id.tv_zf).performClick();
		assertEquals("转发成功", host.toast());
		// A forward raises the forward tab's count and lists the user there.
		assertEquals("转发 1", text(detail, R.id.tv_tab0));
		assertTrue(host.waitFor(() -> rows(detail, 0).equals(Arrays.asList("王芳")), 5000));
		// Closing the detail returns to the circle, which must reload with the forward as a third
		// post at the top.
		detail.finish();
		host.settle();
		ArchivesActivity circle = (ArchivesActivity) host.current();
		ListView posts = (ListView) circle.findViewById(R.id.archives_list);
		assertTrue(host.waitFor(() -> posts.getCount() == 3, 5000));
		assertEquals("王芳：转发：今天的班会课上，同学们分享了暑假里读过的书。", posts.getItemAtPosition(0));
	}

	@Test
	public void aPullReloadsTheTabsWithoutDoubling() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		// The refresh listener is read by reflection from mListener. Calling it twice in a row
		// checks that overlapping reloads do not duplicate rows.
		SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(detail.findViewById(R.id.dt_refresh), "mListener");
		pull.onRefresh();
		pull.onRefresh();
		host.settle(500);
		assertTrue(host.waitFor(() -> rows(detail, 1).size() == 4, 5000));
		assertTrue(host.waitFor(() -> rows(detail, 2).equals(Arrays.asList("李强")), 5000));
		assertEquals("no forwards", 0, rows(detail, 0).size());
	}

	@Test
	public void aTabDetachedAndAttachedAgainShowsItsRows() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		Fragment tab = detail.getSupportFragmentManager().findFragmentByTag("tab1");
		// Detaching and attaching recreates the tab's view; the new RecyclerView must get an
		// adapter and show the four comments again.
		detail.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		detail.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		assertTrue("its new list has the adapter", list(detail, 1).getAdapter() != null);
		assertTrue(host.waitFor(() -> rows(detail, 1).size() == 4, 5000));
	}

	@Test
	public void aPostWithoutCommentsAsksForOne() {
		ArchivesActivity circle = circle("teacher01");
		ListView list = (ListView) circle.findViewById(R.id.archives_list);
		// The first circle row is tapped without open(), since its post has no comments and open
		// would wait for rows.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(host.waitFor(() -> host.texts().contains("暂无评论，点击立即评论"), 10000));
		DongTDetailActivity detail = (DongTDetailActivity) host.current();
		// Clearing toasts first means the later check sees only the empty-comment toast.
		ShadowToast.reset();
		list(detail, 1).getChildAt(0).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom_comment).getVisibility());
		// A comment of spaces only is refused on the device; the backend's comments for sp-02 must
		// stay empty.
		send(detail, "  ");
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, post("sp-02").getAsJsonArray("comments").size());
	}

	@Test
	public void aCommentThatCannotBeSentKeepsItsText() {
		DongTDetailActivity detail = open(circle("teacher01"), POST);
		detail.findViewById(R.id.tv_pl).performClick();
		// The backend is stopped after the box opens but before sending, so only the send fails.
		backend.stop();
		send(detail, "明天见");
		assertEquals("网络异常，请稍后再试", host.toast());
		// The failed comment's text and the open box both remain for another try.
		assertEquals("明天见", text(detail, R.id.edit_bottom_comment));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_bottom_comment).getVisibility());
	}
}
