/*
 * Checks the rules behind marking: what the server refuses and how the screens and stored data
 * look afterwards. Picture screens come from mark and the spoken list from spoken, and taps return
 * the toast that answers them. Server-side effects are read from backend state, such as the
 * student p3001's reminders, workComments and cloudFiles. Some tests change the server's answer
 * record between opening a screen and tapping, so the screen's view and the server disagree.
 */
package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.ui.work.graffiti.PictureMarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the marking rests on: what the server refuses, and what the app does then. */
@RunWith(RobolectricTestRunner.class)
public class MarkingRulesTest extends Marking {

	/**
	 * Polls for up to 10000 ms until p3001 has exactly count reminders. It returns false if the
	 * count never matches, including when more reminders than count arrive.
	 */
	private boolean remindersReach(final int count) {
		return serverHas(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return reminders("p3001").size() == count;
			}
		});
	}

	/**
	 * Reads catagoryid from the given reminder, indexed in the order the server stored them.
	 */
	private int catagory(int reminder) {
		return reminders("p3001").get(reminder).getAsJsonObject().getAsJsonObject("remind").get("catagoryid").getAsInt();
	}

	@Test
	public void praiseRemindsTheStudentByKindAndTopsTheWorkRow() {
		// The time is taken before the taps, so a history row moved to the top by them has a
		// topTime at or after it.
		long before = System.currentTimeMillis();
		tap(mark(GUIDANCE).findViewById(R.id.pm_praise));
		assertTrue(remindersReach(1));
		tap(mark(HOMEWORK).findViewById(R.id.pm_praise));
		assertTrue(remindersReach(2));
		// Guidance was praised first, so reminder 0 belongs to it. The two kinds must carry
		// different category ids.
		assertEquals("guidance", 92, catagory(0));
		assertEquals("homework", 91, catagory(1));
		assertEquals("点赞提醒", reminders("p3001").get(0).getAsJsonObject().get("title").getAsString());
		// unique() expects at most one history row of type 40, the teacher's work row.
		Message work = EyuApplication.I.getDaoSession().getHistoryDao().queryBuilder()
				.where(HistoryDao.Properties.Type.eq(40)).unique();
		assertTrue("the teacher's work row moved up", work.getTopTime() >= before);
	}

	@Test
	public void aRefusedPraiseChangesNothingAndRemindsNobody() {
		PictureMarkActivity screen = mark(HOMEWORK);
		JsonObject praise = new JsonObject();
		praise.addProperty("personid", "p1001");
		praise.addProperty("name", "王芳");
		// The praise is added on the server after the screen opened with isPraised 0. The tap
		// therefore asks for a second praise, which the server refuses.
		answer(HOMEWORK).getAsJsonArray("praises").add(praise);
		assertEquals("点赞失败", tap(screen.findViewById(R.id.pm_praise)));
		assertEquals("点赞", text(screen.getWindow().getDecorView(), R.id.pm_praise));
		// Waiting 500 ms gives any late reminder time to appear before its absence is checked.
		host.settle(500);
		assertEquals(0, reminders("p3001").size());
	}

	@Test
	public void aRefusedScoreIsTakenOffTheAnswer() {
		PictureMarkActivity screen = mark(GUIDANCE);
		// A score of 150 is refused. The screen shows the answer as unscored and the server's
		// score is an empty string.
		type(screen.getWindow().getDecorView(), R.id.pm_score_input, "150");
		assertEquals("批阅失败，请稍后再试", tap(screen.findViewById(R.id.pm_score)));
		assertEquals("未打分", text(screen.getWindow().getDecorView(), R.id.pm_score_text));
		assertEquals("", answer(GUIDANCE).get("score").getAsString());
	}

	@Test
	public void aCommentIsChangedInPlaceUntilDeleted() {
		View screen = mark(HOMEWORK).getWindow().getDecorView();
		type(screen, R.id.pm_comment_input, "第一稿");
		type(screen, R.id.pm_score_input, "88");
		// A comment sent with a score in the score box also stores the score, and the toast
		// reports the scoring.
		assertEquals("打分成功", tap(screen.findViewById(R.id.pm_comment)));
		assertEquals("a comment with a score scores too", "88", answer(HOMEWORK).get("score").getAsString());
		// The eid of the first comment is kept, so the next edit can be checked as an update of
		// that same record.
		String eid = backend.find("workComments", "aid", HOMEWORK).get("eid").getAsString();
		type(screen, R.id.pm_score_input, "");
		type(screen, R.id.pm_comment_input, "第二稿");
		assertEquals("点评成功", tap(screen.findViewById(R.id.pm_comment)));
		// The second text replaces the first in place: there is still one comment, with the same
		// eid.
		assertEquals(1, backend.state().getAsJsonArray("workComments").size());
		assertEquals("第二稿", backend.find("workComments", "eid", eid).get("content").getAsString());
		tap(screen.findViewById(R.id.pm_comment_delete));
		type(screen, R.id.pm_comment_input, "第三稿");
		assertEquals("点评成功", tap(screen.findViewById(R.id.pm_comment)));
		// Once deleted, the next comment gets a new eid instead of reviving the old one.
		assertNotEquals("after a delete the next comment is new", eid,
				backend.find("workComments", "aid", HOMEWORK).get("eid").getAsString());
	}

	@Test
	public void anEmptyCommentAndAMissingOneAreRefused() {
		View screen = mark(GUIDANCE).getWindow().getDecorView();
		assertEquals("点评内容不能为空", tap(screen.findViewById(R.id.pm_comment)));
		assertEquals("点评不存在", tap(screen.findViewById(R.id.pm_comment_delete)));
		assertEquals("未点评（语音0条）", text(screen, R.id.pm_comment_text));
	}

	@Test
	public void aPictureIsSentBackOnceWithOneReminder() {
		PictureMarkActivity screen = mark(GUIDANCE);
		tap(screen.findViewById(R.id.pm_revise));
		assertTrue(remindersReach(1));
		// A fresh screen for the same answer tries to send it back again. The server's refusal
		// text is passed through as it came.
		String refusal = tap(mark(GUIDANCE).findViewById(R.id.pm_revise));
		assertTrue("the server's answer as it came: " + refusal, refusal.contains("已经打回过了"));
		host.settle(500);
		assertEquals(1, reminders("p3001").size());
	}

	@Test
	public void aRecordingThatNeverReachedTheFileIsNotUploaded() {
		View screen = mark(HOMEWORK).getWindow().getDecorView();
		// Recording is started and stopped without anything written to the output file, so the
		// upload must fail and no cloud file may be stored.
		screen.findViewById(R.id.pm_record).performClick();
		host.settle();
		String failure = tap(screen.findViewById(R.id.pm_record));
		assertTrue(failure, failure.startsWith("语音上传失败"));
		assertEquals("未点评（语音0条）", text(screen, R.id.pm_comment_text));
		assertEquals(0, backend.state().getAsJsonArray("cloudFiles").size());
	}

	@Test
	public void withoutTheMicrophoneNothingIsRecorded() {
		// The microphone permission is denied before the screen opens, so the record tap only asks
		// for it and the button keeps its label.
		host.grantPermissions(false);
		View screen = mark(HOMEWORK).getWindow().getDecorView();
		assertEquals("请允许使用麦克风", tap(screen.findViewById(R.id.pm_record)));
		assertEquals("录音", text(screen, R.id.pm_record));
	}

	@Test
	public void withTheServerDownTheScreensStayAsTheyWere() {
		View screen = mark(GUIDANCE).getWindow().getDecorView();
		ListView list = spoken(SPOKEN);
		// The server is stopped after both screens have loaded. The praise error names the
		// unreachable address, and neither screen changes what it shows.
		backend.stop();
		String error = tap(screen.findViewById(R.id.pm_praise));
		assertTrue(error, error.contains("127.0.0.1"));
		assertEquals("点赞", text(screen, R.id.pm_praise));
		ShadowToast.reset();
		row(list).findViewById(R.id.spoken_praise).performClick();
		assertNotNull(toast());
		assertEquals("1人点赞 陈校长", text(row(list), R.id.spoken_praise_num));
	}

	@Test
	public void aSpokenPraiseRemindsTheStudent() {
		ListView list = spoken(SPOKEN);
		// A spoken praise adds the teacher to the names and reminds the student with category 91,
		// subtype t6 and the work's title.
		assertEquals("点赞成功", tap(row(list).findViewById(R.id.spoken_praise)));
		assertEquals("2人点赞 陈校长、王芳", text(row(list), R.id.spoken_praise_num));
		assertTrue(remindersReach(1));
		JsonObject remind = reminders("p3001").get(0).getAsJsonObject().getAsJsonObject("remind");
		assertEquals(91, remind.get("catagoryid").getAsInt());
		assertEquals("t6", remind.get("subtype").getAsString());
		assertEquals("英语朗读 Unit 3", remind.get("msgdesc").getAsString());
	}

	@Test
	public void aSpokenPraiseTakenBackElsewhereIsRestored() {
		JsonObject praise = new JsonObject();
		praise.addProperty("personid", "p1001");
		praise.addProperty("name", "王芳");
		// The praise is present when the list loads, so the row shows two praisers. Its removal on
		// the server afterwards makes the tap's cancel get refused, and the row keeps both names.
		answer(SPOKEN).getAsJsonArray("praises").add(praise);
		ListView list = spoken(SPOKEN);
		answer(SPOKEN).getAsJsonArray("praises").remove(praise);
		assertEquals("还没有点赞", tap(row(list).findViewById(R.id.spoken_praise)));
		assertEquals("2人点赞 陈校长、王芳", text(row(list), R.id.spoken_praise_num));
	}

	@Test
	public void aSpokenAnswerNotYetEvaluatedHasNoDetails() {
		// Without details the answer has no evaluation: the detail tap is refused and the details
		// text stays empty.
		answer(SPOKEN).remove("details");
		ListView list = spoken(SPOKEN);
		assertEquals("没有评测结果", tap(row(list).findViewById(R.id.spoken_detail)));
		assertEquals("", text(row(list), R.id.spoken_details));
	}
}
