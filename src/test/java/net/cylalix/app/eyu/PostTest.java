/*
 * Checks the class circle and a post's detail as teacher01 through the Posts helpers: the detail's
 * texts and comment order, and a comment added and a reply deleted showing at once on screen and
 * in the backend. It also checks the circle's filter list and the choice it marks. Screen rows
 * read "name：content", while stored lists the backend's comments oldest first with replies
 * indented.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.archives.ArchivesActivity;
import net.cylalix.app.eyu.ui.tabspec.DongTDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The class circle and a post's detail, as teacher01 of the data file. */
@RunWith(RobolectricTestRunner.class)
public class PostTest extends Posts {
	@Test
	public void aPostsDetailShowsItsComments() {
		DongTDetailActivity detail = open(circle("teacher01"), "王芳：今天的班会课上，同学们分享了暑假里读过的书。");
		assertTrue(host.texts().containsAll(Arrays.asList("王芳", "今天的班会课上，同学们分享了暑假里读过的书。",
				"转发 0", "评论 4", "赞 1")));
		// Comments show newest first, each followed by its replies.
		assertEquals("newest comment first, each with its replies", Arrays.asList(
				"张小明：我讲的是《西游记》。", "李强：讲得很好。", "李强：孩子回家也讲了，很开心。", "王芳：谢谢家长的支持！"),
				rows(detail, 1));
	}

	@Test
	public void aCommentAddedAndAReplyDeletedShowAtOnce() {
		DongTDetailActivity detail = open(circle("teacher01"), "王芳：今天的班会课上，同学们分享了暑假里读过的书。");
		detail.findViewById(R.id.tv_pl).performClick();
		send(detail, "下周继续分享。");
		// The new comment heads the screen list but is index 4 in stored: after the two older
		// comments and their two replies.
		assertTrue(host.waitFor(() -> rows(detail, 1).get(0).equals("王芳：下周继续分享。"), 10000));
		assertEquals("评论 5", ((TextView) detail.findViewById(R.id.tv_tab1)).getText().toString());
		assertEquals("下周继续分享。", stored("sp-01").get(4));

		// Clearing toasts first means the delete check reads only the toast the delete produced.
		ShadowToast.reset();
		row(detail, "谢谢家长的支持！").performClick();
		tapInSheet(R.id.classrec_del);
		assertEquals("删除成功", host.toast());
		assertEquals(Arrays.asList("王芳：下周继续分享。", "张小明：我讲的是《西游记》。", "李强：讲得很好。",
				"李强：孩子回家也讲了，很开心。"), rows(detail, 1));
		assertEquals("评论 4", ((TextView) detail.findViewById(R.id.tv_tab1)).getText().toString());
		// The deleted reply is gone from the backend while the other comments and reply stay in
		// order.
		assertEquals(Arrays.asList("孩子回家也讲了，很开心。", "我讲的是《西游记》。", "  讲得很好。", "下周继续分享。"),
				stored("sp-01"));
	}

	@Test
	public void theFilterListMarksItsChoice() {
		ArchivesActivity circle = circle("teacher01");
		ListView posts = (ListView) circle.findViewById(R.id.archives_list);
		assertEquals("the class's posts, newest first", 2, posts.getCount());
		assertEquals("李强：周末带孩子去了科技馆。", posts.getItemAtPosition(0));
		circle.findViewById(R.id.archives_filter_title).performClick();
		ListView filters = (ListView) circle.findViewById(R.id.archives_filter);
		// A short settle lets the filter list lay out its rows before their colors are read.
		host.settle(100);
		// The chosen filter row has color 0xff45c018 and the others 0xff212121; after picking row
		// 1 the two swap.
		assertEquals(0xff45c018, color(filters, 0));
		assertEquals(0xff212121, color(filters, 1));
		filters.performItemClick(filters.getChildAt(1), 1, 1);
		// Picking row 1 narrows the circle to one post and renames the title to that filter.
		assertTrue(host.waitFor(() -> posts.getCount() == 1, 5000));
		assertEquals("王芳：今天的班会课上，同学们分享了暑假里读过的书。", posts.getItemAtPosition(0));
		assertEquals("我的动态 ▾", ((TextView) circle.findViewById(R.id.archives_filter_title)).getText().toString());
		circle.findViewById(R.id.archives_filter_title).performClick();
		host.settle(100);
		assertEquals(0xff212121, color(filters, 0));
		assertEquals(0xff45c018, color(filters, 1));
	}

	/**
	 * Reads the current text color of the row's textView1, taken from the laid-out child at that
	 * position.
	 */
	private static int color(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.textView1)).getCurrentTextColor();
	}
}
