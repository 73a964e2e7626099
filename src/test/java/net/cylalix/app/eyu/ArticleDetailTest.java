/*
 * Drives the studio and video article screens as teacher01 through the helpers inherited from
 * Posts (show, host, text, marks). Each test taps praise, comment or collect, then checks two
 * things: the label on screen and the entries that marks returns for articlePraises,
 * articleComments or articleCollects. Each request answers asynchronously, so every tap is
 * followed by host.waitFor on the label. host.settle between actions lets the previous action
 * finish before the next tap.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The studio and video article screens, as teacher01 of the data file, opened with an article as
 * a list of articles would open them (nothing in the app does yet).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends Posts {
	@Test
	public void aStudioArticleIsPraisedAndCommentedOn() {
		final StudioArticleDetailActivity studio = show(StudioArticleDetailActivity.class, "art-s1");
		// The counts start from the data file at one comment and three praises, so one praise must
		// show 赞 4 and one new comment must show 评论 2.
		assertTrue(host.texts().containsAll(Arrays.asList("李强", "分享", "评论 1", "赞 3")));
		studio.findViewById(R.id.praise).performClick();
		assertTrue(host.waitFor(() -> "赞 4".equals(text(studio, R.id.praise_tv)), 5000));
		// The praise is keyed as article id, a slash, then the person id: art-s1 and p1001 for
		// teacher01.
		assertEquals("art-s1/p1001", marks("articlePraises").get(0).getAsJsonObject().get("key").getAsString());

		host.settle();
		studio.findViewById(R.id.comment).performClick();
		// The studio screen takes a comment through an AlertDialog. Its edit field is reached
		// through the dialog's decor view, and the positive button sends the text.
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		edit(box.getWindow().getDecorView()).setText("写得很实用");
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(host.waitFor(() -> "评论 2".equals(text(studio, R.id.comment_tv)), 5000));
		// Index 1 because the data file already holds one comment, so the new one is the second
		// entry.
		assertEquals("写得很实用", marks("articleComments").get(1).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void aVideoArticleListsItsCommentsTakesOneAndIsCollected() {
		final VideoDetailActivity video = show(VideoDetailActivity.class, "art-v1");
		final RecyclerView comments = (RecyclerView) video.findViewById(R.id.recycler);
		assertTrue(host.waitFor(() -> host.texts().contains("视频很清楚。"), 5000));
		video.findViewById(R.id.comment).performClick();
		// The video screen takes comments in an inline box (edit, send) rather than a dialog. The
		// settle lets the box open before text is typed.
		host.settle();
		((EditText) video.findViewById(R.id.edit)).setText("孩子很爱看");
		video.findViewById(R.id.send).performClick();
		assertTrue(host.waitFor(() -> "评论 2".equals(text(video, R.id.comment_tv)), 5000));
		// The short settle lets the RecyclerView lay out the refreshed list, whose first child is
		// the newest comment.
		host.settle(100);
		assertEquals("孩子很爱看", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
		assertEquals("the box closes", View.GONE, video.findViewById(R.id.edit_container).getVisibility());
		assertEquals(2, marks("articleComments").size());

		host.settle();
		// Collect toggles. The first tap adds one record and shows 已收藏, and the second removes it
		// and shows 收藏 again, so the count goes 1 then 0.
		video.findViewById(R.id.collect).performClick();
		assertTrue(host.waitFor(() -> "已收藏".equals(text(video, R.id.collect_tv)), 5000));
		assertEquals(1, marks("articleCollects").size());
		host.settle();
		video.findViewById(R.id.collect).performClick();
		assertTrue(host.waitFor(() -> "收藏".equals(text(video, R.id.collect_tv)), 5000));
		assertEquals(0, marks("articleCollects").size());
	}
}
