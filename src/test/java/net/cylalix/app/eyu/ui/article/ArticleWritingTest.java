package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.R;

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
}
