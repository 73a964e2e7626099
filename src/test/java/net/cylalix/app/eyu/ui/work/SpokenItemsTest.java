/*
 * Checks a teacher's actions on one spoken answer's row: commenting, deleting the comment, loading
 * per-sentence scores and praising. Each test compares the row's texts and the backend's stored
 * records.
 */
package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A student's spoken answer in the spoken list, as teacher01. */
@RunWith(RobolectricTestRunner.class)
public class SpokenItemsTest extends Marking {
	@Test
	public void comment() {
		ListView list = spoken(SPOKEN);
		type(row(list), R.id.spoken_comment_input, "Good pronunciation!");
		// tap's string is the success message; the sent comment then shows with the 点评： prefix and
		// is stored under the answer's id with the teacher's name.
		assertEquals("点评成功", tap(row(list).findViewById(R.id.spoken_comment_send)));
		assertEquals("点评：Good pronunciation!", text(row(list), R.id.spoken_comment));
		JsonObject comment = backend.find("workComments", "aid", SPOKEN);
		assertEquals("Good pronunciation!", comment.get("content").getAsString());
		assertEquals("王芳", comment.get("ownerName").getAsString());
	}

	@Test
	public void delete() {
		ListView list = spoken(SPOKEN);
		// The delete button stays hidden until a comment exists, and hides again once the comment
		// is gone from both row and backend.
		assertEquals(View.GONE, row(list).findViewById(R.id.spoken_comment_delete).getVisibility());
		type(row(list), R.id.spoken_comment_input, "Louder, please.");
		assertEquals("点评成功", tap(row(list).findViewById(R.id.spoken_comment_send)));
		assertEquals("点评已删除", tap(row(list).findViewById(R.id.spoken_comment_delete)));
		assertEquals("未点评", text(row(list), R.id.spoken_comment));
		assertEquals(View.GONE, row(list).findViewById(R.id.spoken_comment_delete).getVisibility());
		assertNull(backend.find("workComments", "aid", SPOKEN));
	}

	@Test
	public void theResultDetailList() {
		final ListView list = spoken(SPOKEN);
		row(list).findViewById(R.id.spoken_detail).performClick();
		// The details load asynchronously, so the test waits, with a limit of 10000, for the text
		// to become non-empty.
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return !text(row(list), R.id.spoken_details).isEmpty();
			}
		}, 10000));
		// Each sentence is listed with its score, one per line.
		assertEquals("Good morning, Miss Wang.  92分\nHow are you today?  85分", text(row(list), R.id.spoken_details));
	}

	@Test
	public void praiseRefusedByTheServerRollsTheCountBack() {
		ListView list = spoken(SPOKEN);
		assertEquals("1人点赞 陈校长", text(row(list), R.id.spoken_praise_num));
		// meanwhile the teacher praised the answer on another device
		JsonObject praise = new JsonObject();
		praise.addProperty("personid", "p1001");
		praise.addProperty("name", "王芳");
		// Storing the teacher's praise before the click makes the server refuse this one as a
		// duplicate.
		answer(SPOKEN).getAsJsonArray("praises").add(praise);
		ShadowToast.reset();
		row(list).findViewById(R.id.spoken_praise).performClick();
		// A freshly built view shows the raised count at once; after the refusal the row falls
		// back to one praiser while the stored list keeps both names.
		assertEquals("counted at once", "2人点赞 陈校长、王芳",
				text(list.getAdapter().getView(0, null, list), R.id.spoken_praise_num));
		assertEquals("已经点过赞了", toast());
		assertEquals("1人点赞 陈校长", text(row(list), R.id.spoken_praise_num));
		assertEquals(Arrays.asList("陈校长", "王芳"), praisers(SPOKEN));
	}
}
