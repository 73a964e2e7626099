package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The article editor's jobs: the rich-text editor and the publish settings. */
@RunWith(RobolectricTestRunner.class)
public class ArticleWritingTest extends Writing {

	@Test
	public void publishSettingsCreateTheArticleWithTheChosenAttributes() {
		ArticleSettingActivity s = settings("teacher01", post("我的周记", "<p>今天晴</p>"), true);
		assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("谁可以看", "公开", "文章分类", "教学反思",
				"投稿到班级", "投稿到学校", "置顶", "允许评论", "允许转载")));
		tapRow(s, "谁可以看");
		choose("好友可见");
		assertEquals("好友可见", value((RecyclerView) s.findViewById(R.id.recycler), 0));
		tapRow(s, "文章分类");
		choose("随笔");
		tapRow(s, "置顶");
		tapRow(s, "允许转载");
		tapRow(s, "投稿到学校");
		choose("活动风采");
		s.findViewById(R.id.confirm).performClick();

		JsonObject a = stored("我的周记");
		assertEquals("publish", a.get("status").getAsString());
		assertEquals("<p>今天晴</p>", a.get("article_content").getAsString());
		assertEquals("friend", a.get("external_type").getAsString());
		assertEquals("随笔", a.get("categorytitle").getAsString());
		assertEquals("top", a.get("istop").getAsString());
		assertEquals("open", a.get("comment_status").getAsString());
		assertEquals("close", a.get("copy_status").getAsString());
		assertEquals("发布成功", host.toast());
		assertTrue(host.waitFor(() -> host.current() instanceof ArticleDetailActivity, 10000));
		assertTrue("the contribution", host.waitFor(() -> backend.state().getAsJsonObject("me")
				.getAsJsonArray("contributions").toString().contains("\"postid\":\"" + a.get("id").getAsString()
						+ "\",\"userid\":\"p1001\",\"title\":\"我的周记\",\"fromtype\":\"school\""), 10000));
		assertTrue("the points", host.waitFor(() -> backend.state().getAsJsonArray("points").toString().contains("JF000356"), 10000));
	}

	@Test
	public void theRichTextEditorNeedsTitleAndBodyAndPublishesTheArticle() {
		EditTextActivity e = editor(blocks("", "[]"), true, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		assertEquals("编辑文章", ((TextView) e.findViewById(R.id.page_title)).getText().toString());
		assertEquals("请输入文章标题", tap(e, R.id.done));
		editor.setTitle("春游 记");
		assertEquals("请输入文章内容", tap(e, R.id.done));
		editor.setHtml("<p>去了公园</p>");
		tap(e, R.id.done);

		JsonObject a = stored("春游记");
		assertEquals("publish", a.get("status").getAsString());
		assertEquals("post", a.get("type").getAsString());
		assertEquals("<p>去了公园</p>", a.get("article_content").getAsString());
		assertEquals("p1001", a.get("userid").getAsString());
		assertTrue(host.waitFor(() -> host.current() instanceof ArticleDetailActivity, 10000));
	}

	@Test
	public void theRichTextEditorSavesADraftThatTheDraftsListShows() {
		EditTextActivity e = editor(blocks("秋游", "[{\"text\":\"<p>爬山</p>\",\"imageUrl\":\"http://127.0.0.1/x.jpg\"}]"), true, false);
		assertEquals("<p>爬山</p><div><img src=\"http://127.0.0.1/x.jpg\" style=\"width: 98%;\"></div>",
				((RichEditor) e.findViewById(R.id.edit_text)).getHtml());
		tap(e, R.id.cancel);
		answer(R.id.confirm);
		assertEquals("保存草稿成功", host.toast());
		JsonObject a = stored("秋游");
		assertEquals("draft", a.get("status").getAsString());
		assertTrue(e.isFinishing());

		HarvestActivity harvest = host.launch(HarvestActivity.class);
		((ViewPager) harvest.findViewById(R.id.viewpager)).setCurrentItem(4);
		assertTrue(host.waitFor(() -> host.texts().contains("秋游"), 10000));
	}
}
