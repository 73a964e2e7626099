/*
 * Runs each marking action on a picture answer of each kind, GUIDANCE and then HOMEWORK, opening a
 * fresh screen for each one with mark. Every step checks the toast, the screen's labels and what
 * the server stored, read through answer, praisers, workComments and cloudFiles. The voice test
 * writes the recording file itself before stopping, because nothing else would fill the recorder's
 * output path. The send-back test also checks the two reminders, in the same order as BOTH.
 */
package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.work.graffiti.PictureMarkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** Marking a guidance (type 1) and a homework (type 2) picture answer, as teacher01. */
@RunWith(RobolectricTestRunner.class)
public class PictureMarkTest extends Marking {
	/**
	 * The order GUIDANCE then HOMEWORK decides the order of the reminders checked at the end of
	 * the send-back test.
	 */
	private static final String[] BOTH = {GUIDANCE, HOMEWORK};
	@Test
	public void praiseAndRemoveIt() {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			assertEquals("点赞成功", tap(screen.findViewById(R.id.pm_praise)));
			assertEquals("取消点赞", text(screen.getWindow().getDecorView(), R.id.pm_praise));
			assertEquals(Collections.singletonList("王芳"), praisers(aid));
			// A second tap on the same screen withdraws the praise and empties the server's
			// praiser list.
			assertEquals("已取消点赞", tap(screen.findViewById(R.id.pm_praise)));
			assertEquals("点赞", text(screen.getWindow().getDecorView(), R.id.pm_praise));
			assertTrue(praisers(aid).isEmpty());
		}
	}

	@Test
	public void score() {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			// A fresh answer shows as unscored, so the later label proves the score came back from
			// this tap.
			assertEquals("未打分", text(screen.getWindow().getDecorView(), R.id.pm_score_text));
			type(screen.getWindow().getDecorView(), R.id.pm_score_input, "95");
			assertEquals("打分成功", tap(screen.findViewById(R.id.pm_score)));
			assertEquals("分数：95", text(screen.getWindow().getDecorView(), R.id.pm_score_text));
			assertEquals("95", answer(aid).get("score").getAsString());
		}
	}

	@Test
	public void commentWithText() {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			type(screen.getWindow().getDecorView(), R.id.pm_comment_input, "书写工整，继续加油");
			assertEquals("点评成功", tap(screen.findViewById(R.id.pm_comment)));
			assertEquals("点评：书写工整，继续加油（语音0条）", text(screen.getWindow().getDecorView(), R.id.pm_comment_text));
			JsonObject comment = backend.find("workComments", "aid", aid);
			assertEquals("书写工整，继续加油", comment.get("content").getAsString());
			assertEquals("p1001", comment.get("ownerId").getAsString());
		}
	}

	@Test
	public void commentWithVoiceAfterUpload() throws Exception {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			screen.findViewById(R.id.pm_record).performClick();
			host.settle();
			assertEquals("停止录音", text(screen.getWindow().getDecorView(), R.id.pm_record));
			// the microphone's part: the recording lands where the recorder was told
			MediaRecorder recorder = ReflectionHelpers.getField(screen, "recorder");
			FileOutputStream out = new FileOutputStream(shadowOf(recorder).getOutputPath());
			// A few bytes are written to that path so the stop tap finds a file to upload.
			out.write("#!AMR\n voice".getBytes("UTF-8"));
			out.close();
			assertEquals("语音已上传", tap(screen.findViewById(R.id.pm_record)));
			type(screen.getWindow().getDecorView(), R.id.pm_comment_input, "听听老师的语音");
			assertEquals("点评成功", tap(screen.findViewById(R.id.pm_comment)));
			assertEquals("点评：听听老师的语音（语音1条）", text(screen.getWindow().getDecorView(), R.id.pm_comment_text));
			JsonArray files = backend.state().getAsJsonArray("cloudFiles");
			// The last cloud file is the one this pass uploaded, since each pass adds one.
			String url = files.get(files.size() - 1).getAsJsonObject().get("resourceUrl").getAsString();
			JsonObject voice = backend.find("workComments", "aid", aid).getAsJsonArray("voices").get(0).getAsJsonObject();
			// guidance and homework comments carry a voice under their own names
			assertEquals(url, voice.get(aid.equals(GUIDANCE) ? "url" : "resourceUrl").getAsString());
		}
	}

	@Test
	public void deleteTheComment() {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			type(screen.getWindow().getDecorView(), R.id.pm_comment_input, "再检查一遍");
			assertEquals("点评成功", tap(screen.findViewById(R.id.pm_comment)));
			assertEquals("点评已删除", tap(screen.findViewById(R.id.pm_comment_delete)));
			assertEquals("未点评（语音0条）", text(screen.getWindow().getDecorView(), R.id.pm_comment_text));
			// After the delete, the server holds no comment for the answer, so find returns null.
			assertNull(backend.find("workComments", "aid", aid));
		}
	}

	@Test
	public void sendThePictureBackWithItsReminder() {
		for (String aid : BOTH) {
			PictureMarkActivity screen = mark(aid);
			assertEquals("已打回", tap(screen.findViewById(R.id.pm_revise)));
			// Once sent back, the button is disabled and the server marks the answer revised.
			assertFalse(screen.findViewById(R.id.pm_revise).isEnabled());
			assertTrue(answer(aid).get("revised").getAsBoolean());
		}
		// Reminders reach the server after the taps, so the test waits until both are there.
		assertTrue("both reminders reach the student", serverHas(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return reminders("p3001").size() == 2;
			}
		}));
		for (int i = 0; i < 2; i++) {
			JsonObject message = reminders("p3001").get(i).getAsJsonObject();
			assertEquals("老师打回了你的作业", message.get("title").getAsString());
			assertEquals("王芳", message.get("publisherName").getAsString());
			assertEquals(95, message.getAsJsonObject("remind").get("catagoryid").getAsInt());
			// Reminder i belongs to BOTH[i], so the work ids follow as gd-01 and then hw-01.
			assertEquals(Arrays.asList("gd-01", "hw-01").get(i), message.getAsJsonObject("remind").get("workid").getAsString());
		}
	}
}
