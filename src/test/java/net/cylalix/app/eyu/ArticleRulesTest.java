/*
 * Checks the guards of the two article screens. A second praise is refused with a toast and the
 * count is unchanged. An empty comment is refused and nothing new is recorded. The video's comment
 * box closes when its dim layer is touched, and a failed collect shows a network error. The shared
 * helper taps a share control and reads the text handed to the system chooser: the article title,
 * a space and the backend's /article/<id> address.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import net.cylalix.app.eyu.ui.article.StudioArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of the studio and video article screens. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest extends Posts {
	/** The text the screen offers to the sharing apps after a tap on the view. */
	private String shared(View view) {
		view.performClick();
		// Robolectric records started activities instead of running them, so the chooser intent
		// can be read back from the application shadow and its wrapped intent opened.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void aStudioArticleIsPraisedOnceAndTakesNoEmptyComment() {
		final StudioArticleDetailActivity studio = show(StudioArticleDetailActivity.class, "art-s1");
		studio.findViewById(R.id.praise).performClick();
		assertTrue(host.waitFor(() -> "赞 4".equals(text(studio, R.id.praise_tv)), 5000));
		// One second lets the animation that follows a praise run out before the visibility of its
		// view is checked.
		host.settle(1000);
		assertEquals("the thumb has gone", View.GONE, studio.findViewById(R.id.anim_view).getVisibility());
		studio.findViewById(R.id.praise).performClick();
		assertEquals("已经点过赞了", host.toast());
		assertEquals("赞 4", text(studio, R.id.praise_tv));

		host.settle();
		ShadowToast.reset();
		// The dialog's field is left empty, so the positive button must be refused with the toast
		// below.
		studio.findViewById(R.id.comment).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		// Still 1, the data file's single comment, since the empty attempt added nothing.
		assertEquals(1, marks("articleComments").size());

		host.settle();
		assertEquals("秋游安全须知 " + backend.base() + "/article/art-s1", shared(studio.findViewById(R.id.share)));
	}

	@Test
	public void theVideosCommentBoxClosesOnTheDimAndFailuresAreShown() {
		final VideoDetailActivity video = show(VideoDetailActivity.class, "art-v1");
		video.findViewById(R.id.comment).performClick();
		host.settle();
		View dim = video.findViewById(R.id.shadow_);
		assertEquals(View.VISIBLE, dim.getVisibility());
		long now = SystemClock.uptimeMillis();
		// One down event at 10,10 is enough. The dim layer consumes it (true) and hides both
		// itself and the comment box.
		assertTrue(dim.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
		assertEquals(View.GONE, video.findViewById(R.id.edit_container).getVisibility());
		assertEquals(View.GONE, dim.getVisibility());

		// The "..." control (operate_linear) leads to the same chooser text as the share button of
		// the studio screen.
		assertEquals("the \"...\" shares too", "秋游安全须知 " + backend.base() + "/article/art-v1",
				shared(video.findViewById(R.id.operate_linear)));
		host.settle();
		// With the backend stopped, the collect request fails, so the label stays 收藏 and a toast
		// reports the network error.
		backend.stop();
		video.findViewById(R.id.collect).performClick();
		assertEquals("网络异常，请稍后再试", host.toast());
		assertEquals("收藏", text(video, R.id.collect_tv));
		assertEquals("", ((EditText) video.findViewById(R.id.edit)).getText().toString());
	}
}
