/*
 * Robolectric tests that drive the article editor and its publish settings through the helpers of
 * Writing, then read what the backend stored. Each test opens a screen with settings() or
 * editor(), taps rows, chooser entries or bar buttons, and confirms. It then polls backend.state()
 * for up to ten seconds through stored(), article() or host.waitFor, because saving and
 * contributing finish after the click returns. settings() waits for the category row to fill, so
 * taps only begin once the screen has loaded its choices.
 */
package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The article editor: the rich-text editor and the publish settings. */
@RunWith(RobolectricTestRunner.class)
public class ArticleWritingTest extends Writing {

	/**
	 * A new post opened in the settings as if from the preview (true); each picked option must
	 * reach the stored article under its backend field name.
	 */
	@Test
	public void publishSettingsCreateTheArticleWithTheChosenAttributes() {
		ArticleSettingActivity s = settings("teacher01", post("我的周记", "<p>今天晴</p>"), true);
		assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("谁可以看", "公开", "文章分类", "教学反思",
				"投稿到班级", "投稿到学校", "置顶", "允许评论", "允许转载")));
		tapRow(s, "谁可以看");
		choose("好友可见");
		// Row 0 is the visibility row, and value() reads its content text, so this checks that the
		// chooser closed and wrote its pick back.
		assertEquals("好友可见", value((RecyclerView) s.findViewById(R.id.recycler), 0));
		tapRow(s, "文章分类");
		choose("随笔");
		// One tap on the top row and one on the reprint row lead to istop "top" and copy_status
		// "close" below, so each row toggles on a single tap.
		tapRow(s, "置顶");
		tapRow(s, "允许转载");
		tapRow(s, "投稿到学校");
		choose("活动风采");
		// The confirm click only starts the save, so stored() polls until an article of that title
		// appears.
		s.findViewById(R.id.confirm).performClick();

		JsonObject a = stored("我的周记");
		assertEquals("publish", a.get("status").getAsString());
		assertEquals("<p>今天晴</p>", a.get("article_content").getAsString());
		// The shown choice and the stored value differ: the chosen visibility label is saved as
		// external_type "friend".
		assertEquals("friend", a.get("external_type").getAsString());
		assertEquals("随笔", a.get("categorytitle").getAsString());
		assertEquals("top", a.get("istop").getAsString());
		assertEquals("open", a.get("comment_status").getAsString());
		assertEquals("close", a.get("copy_status").getAsString());
		assertEquals("发布成功", host.toast());
		assertTrue(host.waitFor(() -> host.current() instanceof ArticleDetailActivity, 10000));
		// The school contribution must carry the id the backend gave the new article, person id
		// p1001 for account teacher01, and fromtype "school".
		assertTrue("the contribution", host.waitFor(() -> backend.state().getAsJsonObject("me")
				.getAsJsonArray("contributions").toString().contains("\"postid\":\"" + a.get("id").getAsString()
						+ "\",\"userid\":\"p1001\",\"title\":\"我的周记\",\"fromtype\":\"school\""), 10000));
		// Publishing must also add an entry with the code JF000356 to the points list.
		assertTrue("the points", host.waitFor(() -> backend.state().getAsJsonArray("points").toString().contains("JF000356"), 10000));
	}

	/**
	 * The editor opens with an empty title and no blocks; with go_to_preview false, done publishes
	 * straight away and never shows the settings.
	 */
	@Test
	public void theRichTextEditorNeedsTitleAndBodyAndPublishesTheArticle() {
		EditTextActivity e = editor(blocks("", "[]"), true, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		assertEquals("编辑文章", ((TextView) e.findViewById(R.id.page_title)).getText().toString());
		// Done checks the title before the body, so with both empty only the title prompt shows.
		assertEquals("请输入文章标题", tap(e, R.id.done));
		editor.setTitle("春游 记");
		assertEquals("请输入文章内容", tap(e, R.id.done));
		editor.setHtml("<p>去了公园</p>");
		tap(e, R.id.done);

		// The title was set as "春游 记" but is stored as "春游记", so the space is removed before
		// saving.
		JsonObject a = stored("春游记");
		assertEquals("publish", a.get("status").getAsString());
		assertEquals("post", a.get("type").getAsString());
		assertEquals("<p>去了公园</p>", a.get("article_content").getAsString());
		assertEquals("p1001", a.get("userid").getAsString());
		assertTrue(host.waitFor(() -> host.current() instanceof ArticleDetailActivity, 10000));
		host.launch(HarvestActivity.class);
		assertTrue("in mine", host.waitFor(() -> host.texts().contains("春游记"), 10000));
	}

	/**
	 * A block with text and an image URL is shown as HTML, saved as a draft on cancel, reopened
	 * from the drafts list and published.
	 */
	@Test
	public void theRichTextEditorSavesADraftThatTheDraftsListShows() {
		// The one block becomes its text followed by a div holding an img of that URL at 98%
		// width.
		EditTextActivity e = editor(blocks("秋游", "[{\"text\":\"<p>爬山</p>\",\"imageUrl\":\"http://127.0.0.1/x.jpg\"}]"), true, false);
		assertEquals("<p>爬山</p><div><img src=\"http://127.0.0.1/x.jpg\" style=\"width: 98%;\"></div>",
				((RichEditor) e.findViewById(R.id.edit_text)).getHtml());
		// Cancel asks in a dialog; its confirm button saves the draft and closes the editor.
		tap(e, R.id.cancel);
		answer(R.id.confirm);
		assertEquals("保存草稿成功", host.toast());
		JsonObject a = stored("秋游");
		assertEquals("draft", a.get("status").getAsString());
		assertTrue(e.isFinishing());

		// Page 4 of the pager holds the drafts list.
		HarvestActivity harvest = host.launch(HarvestActivity.class);
		((ViewPager) harvest.findViewById(R.id.viewpager)).setCurrentItem(4);
		assertTrue(host.waitFor(() -> host.texts().contains("秋游"), 10000));

		// tapListRow climbs from the title's text view to the list row. The editor it opens needs
		// loaded() to report that its page finished.
		tapListRow(harvest, "秋游");
		EditTextActivity again = loaded((EditTextActivity) host.current());
		RichEditor draft = (RichEditor) again.findViewById(R.id.edit_text);
		assertEquals("秋游", draft.getTitle().toString());
		assertEquals("<p>爬山</p><div><img src=\"http://127.0.0.1/x.jpg\" style=\"width: 98%;\"></div>", draft.getHtml());
		tap(again, R.id.done);
		ArticleSettingActivity s = (ArticleSettingActivity) host.current();
		// Row 1 is the category; confirming before it fills would publish without one.
		assertTrue(host.waitFor(() -> !value((RecyclerView) s.findViewById(R.id.recycler), 1).isEmpty(), 10000));
		s.findViewById(R.id.confirm).performClick();
		assertTrue(host.waitFor(() -> host.current() instanceof ArticleDetailActivity, 10000));
		// article() returns the first stored match. A publish status here means the draft record
		// itself was updated, not joined by a second article.
		assertEquals("published in the draft's place", "publish", article("秋游").get("status").getAsString());
		host.launch(HarvestActivity.class);
		assertTrue("in mine", host.waitFor(() -> host.texts().contains("秋游"), 10000));
	}

	/**
	 * The picture is a three-byte file in DCIM. Its path goes into the shared selection list, and
	 * the event's comeFrom names the editor so that the editor is the one to handle it.
	 */
	@Test
	public void theRichTextEditorInsertsAnUploadedPicture() throws Exception {
		EditTextActivity e = editor(blocks("画", "[]"), true, false);
		ImageItem picked = new ImageItem();
		picked.path = picture("a.jpg").getPath();
		ImageListContent.SELECTED_IMAGES.add(picked);
		ImageSelectedEvent event = new ImageSelectedEvent();
		event.comeFrom = EditTextActivity.COME_FROM;
		EventBusWrapper.post(event);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		assertTrue(host.waitFor(() -> editor.getHtml().contains("<img"), 10000));
		// The greedy leading .* makes the group capture the last src in the HTML, which here is
		// the one image.
		String src = editor.getHtml().replaceAll(".*src=\"([^\"]*)\".*", "$1");
		// Everything up to the last slash must be the backend's /files/ address, so the file was
		// uploaded and the returned URL inserted.
		assertEquals(backend.base() + "/files/", src.substring(0, src.lastIndexOf('/') + 1));
		assertTrue(ImageListContent.SELECTED_IMAGES.isEmpty());
	}

	/**
	 * With go_to_preview true, done leads to the settings screen, and confirming there saves the
	 * body and closes the editor.
	 */
	@Test
	public void fromTheEditorThroughTheSettingsTheArticleIsPublished() {
		EditTextActivity e = editor(blocks("", "[]"), true, true);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		editor.setTitle("家访");
		editor.setHtml("<p>走访三户</p>");
		tap(e, R.id.done);
		assertTrue(host.current() instanceof ArticleSettingActivity);
		ArticleSettingActivity s = (ArticleSettingActivity) host.current();
		assertTrue(host.waitFor(() -> !value((RecyclerView) s.findViewById(R.id.recycler), 1).isEmpty(), 10000));
		s.findViewById(R.id.confirm).performClick();
		assertEquals("<p>走访三户</p>", stored("家访").get("article_content").getAsString());
		assertTrue("the editor closes", host.waitFor(() -> e.isFinishing(), 10000));
	}

	/**
	 * An existing article (id a-101, already on top) opened without the preview flag is updated
	 * rather than created, hence the toast 修改成功.
	 */
	@Test
	public void settingsOfAPublishedArticleUpdateItsAttributesAndContributeIt() {
		ArticleDetail d = blocks("春天的校园", "[]");
		d.setId("a-101");
		d.setIstop("top");
		ArticleSettingActivity s = settings("teacher01", d, false);
		// Tapping the top row on an article already on top stores istop "untop".
		tapRow(s, "置顶");
		tapRow(s, "投稿到班级");
		// The class chooser stays open after a pick; 完成 closes it and row 2 then shows the class.
		choose("三年级(1)班");
		choose("完成");
		assertEquals("三年级(1)班", value((RecyclerView) s.findViewById(R.id.recycler), 2));
		tapRow(s, "投稿到学校");
		choose("校园新闻");
		s.findViewById(R.id.confirm).performClick();
		assertEquals("修改成功", host.toast());
		JsonObject a = article("春天的校园");
		assertEquals("untop", a.get("istop").getAsString());
		// The chosen class is stored by its id, cls-301, in class_contribute.
		assertEquals("cls-301", a.get("class_contribute").getAsString());
		// The category is left as loaded, 教学反思.
		assertEquals("教学反思", a.get("categorytitle").getAsString());
		assertTrue("the contribution", host.waitFor(() -> backend.state().getAsJsonObject("me")
				.getAsJsonArray("contributions").toString().contains("\"postid\":\"a-101\",\"userid\":\"p1001\",\"title\":\"春天的校园\",\"fromtype\":\"school\""), 10000));
		assertTrue(s.isFinishing());
	}

	/**
	 * For account zj01 the class chooser lists both classes. After 班级日志 is picked and the chooser
	 * closed, row 2 shows the second class, and the contribution is stored with fromtype "class",
	 * schoolid cls-302 and person id p1003.
	 */
	@Test
	public void onPlatform330000AClassIsContributedToTheColumnPickedForIt() {
		ArticleSettingActivity s = settings("zj01", post("班级春游", "<p>去了公园</p>"), true);
		tapRow(s, "投稿到班级");
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("三年级(1)班", "三年级(2)班")));
		choose("班级日志");
		choose("完成");
		assertEquals("三年级(2)班", value((RecyclerView) s.findViewById(R.id.recycler), 2));
		s.findViewById(R.id.confirm).performClick();
		String id = stored("班级春游").get("id").getAsString();
		assertTrue("the contribution", host.waitFor(() -> backend.state().getAsJsonObject("me").getAsJsonArray("contributions")
				.toString().contains("\"postid\":\"" + id + "\",\"userid\":\"p1003\",\"title\":\"班级春游\",\"fromtype\":\"class\",\"schoolid\":\"cls-302\""), 10000));
		// The pause gives any second contribution time to arrive before counting.
		host.settle(500);
		// Splitting on p1003 gives one piece more than its number of occurrences, for example two
		// pieces for one occurrence, so exactly one contribution is expected.
		assertEquals("one class", 1, backend.state().getAsJsonObject("me").getAsJsonArray("contributions").toString().split("p1003").length - 1);
	}
}
