/*
 * Walks teacher01 through the me tab, its article pages and article search. The tab's counts and
 * badges are checked first, then each row is opened and left again, with the extras it passes. The
 * new-fans part adds follows with newFan and expects both the tab row's badge and the main tab's
 * meTipView to follow. The article tests then go from HarvestActivity into its five pages, the
 * image picker and the search screen, waiting up to 10000 ms wherever data loads from the server.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import edu.whty.net.article.models.ImageListContent;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.AddressBookActivity;
import net.cylalix.app.eyu.ui.addressbook.AttensListActivity;
import net.cylalix.app.eyu.ui.addressbook.FansListActivity;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.SearchArticleActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.settings.SettingPreviewH5Activity;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
import net.cylalix.app.eyu.ui.settings.UserInfoActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The "me" tab, my articles and article search, tried by teacher01 of the data file. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends Me {

	@Test
	public void meTabShowsTheCountsAndTheNewFansAndOpensItsRows() {
		meTab("teacher01");
		waitText(me, R.id.tv_dongtai, "4");
		waitText(me, R.id.tv_guanzhu, "2");
		waitText(me, R.id.tv_fensi, "3");
		assertEquals("王芳 >", text(me, R.id.name));
		assertEquals("Lv.13", text(me, R.id.tv_level));
		// Before any new follow arrives, the badge on the main tab is hidden.
		assertEquals(View.GONE, main.meTipView.getVisibility());

		// Two new follows to p1001 raise the new-fan badge to 2 and the fan count from 3 to 5.
		newFan("p3002", "p1001");
		newFan("p5001", "p1001");
		waitText(me, R.id.tip_fans_new, "2");
		waitText(me, R.id.tv_fensi, "5");
		assertEquals("2", main.meTipView.getText().toString());
		assertEquals(View.VISIBLE, main.meTipView.getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.tip_fans_new).getVisibility());

		// Opening the fans list counts as reading the news. After coming back, both badges hide
		// and no unread type-101 message is left in the local table.
		open(me.findViewById(R.id.fl_fans), FansListActivity.class);
		back();
		assertEquals(View.GONE, main.meTipView.getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.tip_fans_new).getVisibility());
		assertEquals("the news is read", 0, EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.Type.eq(101), MessageDao.Properties.ReadTime.eq(0L)).count());

		open(me.findViewById(R.id.tv_setting), SettingsActivity.class);
		back();
		open(me.findViewById(R.id.tv_myArticle), HarvestActivity.class);
		back();
		// The dynamics row opens the friends space for the user's own id, p1001.
		assertEquals("p1001", open(me.findViewById(R.id.ll_dongtai), SpatialFriendsActivity.class)
				.getIntent().getStringExtra("personId"));
		back();
		open(me.findViewById(R.id.ll_guanzhu), AttensListActivity.class);
		back();
		assertEquals(0, open(me.findViewById(R.id.ll_tongxunlu), AddressBookActivity.class)
				.getIntent().getIntExtra("editType", -1));
		back();
		// The album row opens an H5 page whose URL is built from the backend's base address plus
		// the album path.
		Intent album = open(me.findViewById(R.id.tv_xiangce), SettingPreviewH5Activity.class).getIntent();
		assertEquals(backend.base() + "/space/index.php?r=wap/album/Index", album.getStringExtra("h5_url"));
		back();
		open(me.findViewById(R.id.ll_bg), UserInfoActivity.class);
		back();
		open(me.findViewById(R.id.name), UserInfoActivity.class);
		back();
		open(me.findViewById(R.id.tv_resource), ResourcesMainActivity.class);
		back();
		open(me.findViewById(R.id.lay_class_management), ClassManagementListActivity.class);
		back();
		assertEquals("a teacher invites no parents", View.GONE, me.findViewById(R.id.lay_add_parent).getVisibility());
	}

	@Test
	public void theMeTabDetachedAndAttachedAgainStillHearsOfNewFans() {
		meTab("teacher01");
		// The tab fragment is looked up by the tag "tab" plus TAB_ME. Detaching and attaching it
		// with commitNow builds a new view at once, and a new fan arriving afterwards must still
		// reach that new view.
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_ME);
		main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
		newFan("p3002", "p1001");
		waitText(tab.getView(), R.id.tip_fans_new, "1");
	}

	@Test
	public void myArticlesListEachTabAndStartANewArticleFromThePicker() throws Exception {
		meTab("teacher01");
		HarvestActivity harvest = open(me.findViewById(R.id.tv_myArticle), HarvestActivity.class);
		// subList(4, 9) takes the five page titles, the end index being exclusive.
		assertEquals(Arrays.asList("我的文章", "收藏文章", "好友文章", "我的投稿", "草稿箱"), host.texts().subList(4, 9));
		ViewPager pager = (ViewPager) harvest.findViewById(R.id.viewpager);
		List<List<String>> expected = Arrays.asList(
				Arrays.asList("春天的校园", "春游安全须知", "春季运动会", "读书月总结", "春天来了", "家长会通知", "春雨", "春日写生"),
				Arrays.asList("春风十里", "我的春天"),
				Arrays.asList("春风十里", "春晓赏析", "春节见闻", "春耕", "春之歌", "秋天的童话", "我的春天"),
				Arrays.asList("春天的校园", "春季运动会", "春天来了"),
				Arrays.asList("未完成的春天", "期末复习计划"));
		// Each page is selected, then the test waits for its list to be non-empty before comparing
		// titles, since every page loads on its own.
		for (int pos = 0; pos < 5; pos++) {
			pager.setCurrentItem(pos);
			final int p = pos;
			assertTrue("tab " + pos, host.waitFor(() -> tab(harvest, p).getAdapter().getItemCount() > 0, 10000));
			assertEquals(expected.get(pos), rows(tab(harvest, pos), R.id.title));
		}
		// The submissions page joins place, column and review status with " · ", and a refusal
		// carries its reason after the colon.
		assertEquals(Arrays.asList("柯桥区实验小学 · 校园新闻 · 已采用", "柯桥区实验小学 · 活动风采 · 未采用：内容重复",
				"三年级一班 · 班级文章 · 审核中"), rows(tab(harvest, 3), R.id.info));
		assertEquals(Arrays.asList("草稿", "草稿"), rows(tab(harvest, 4), R.id.info));

		open(harvest.findViewById(R.id.search), SearchArticleActivity.class);
		back();
		File older = picture("Camera/IMG_0001.jpg");
		File newer = picture("Camera/IMG_0002.jpg");
		// Giving the older picture an mtime of 1000 ms fixes the grid order, newest first:
		// position 0 is newer and position 1 is older.
		older.setLastModified(1000);
		ImagesSelectorActivity picker = open(harvest.findViewById(R.id.edit), ImagesSelectorActivity.class);
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler);
		host.settle(100);
		// Tapping position 1 (older) first and then position 0 (newer) numbers the newer one "2".
		// SELECTED_IMAGES keeps the tap order, so older comes before newer.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		host.settle(100);
		grid.findViewHolderForAdapterPosition(0).itemView.performClick();
		host.settle(100);
		assertEquals("2", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_checked)).getText());
		assertEquals("完成(2/9)", text(picker.findViewById(android.R.id.content), R.id.done));
		picker.findViewById(R.id.done).performClick();
		// The editor is checked by class name from the next started intent, and it must be told to
		// go to preview.
		Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("net.cylalix.app.eyu.ui.article.EditArticleActivity", editor.getComponent().getClassName());
		assertTrue(editor.getBooleanExtra("go_to_preview", false));
		assertEquals(older.getPath(), ImageListContent.SELECTED_IMAGES.get(0).path);
		assertEquals(newer.getPath(), ImageListContent.SELECTED_IMAGES.get(1).path);
	}

	@Test
	public void searchFindsTheTitlesPageByPageAndShowsTheEmptyViewForNone() {
		meTab("teacher01");
		HarvestActivity harvest = open(me.findViewById(R.id.tv_myArticle), HarvestActivity.class);
		SearchArticleActivity search = open(harvest.findViewById(R.id.search), SearchArticleActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);
		box.setText("春");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() >= 10, 10000));
		// Ten matches plus one extra row make 11, marking that a further page can be loaded.
		assertEquals("the first page and more to come", 11, list.getAdapter().getItemCount());
		bottom(list);
		// The second page adds two titles, giving 12 rows plus the extra row, 13 in all.
		assertTrue("the second page", host.waitFor(() -> list.getAdapter().getItemCount() == 13, 10000));
		bottom(list);
		// An empty third page takes the extra row away, leaving the 12 titles.
		assertTrue("no more", host.waitFor(() -> list.getAdapter().getItemCount() == 12, 10000));
		List<String> titles = rows(list, R.id.title);
		assertEquals(Arrays.asList("春天的校园", "春风十里", "春游安全须知", "春晓赏析", "春季运动会", "春节见闻", "春耕",
				"春天来了", "春之歌", "春雨", "春日写生", "我的春天"), titles);
		list.scrollToPosition(0);
		host.settle(100);
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		Spanned title = (Spanned) ((TextView) first.findViewById(R.id.title)).getText();
		// Exactly one colour span must cover characters 0 to 1, the search word at the start of
		// the first title.
		ForegroundColorSpan[] spans = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, title.getSpanStart(spans[0]));
		assertEquals(1, title.getSpanEnd(spans[0]));
		assertEquals("2024-06-01", ((TextView) first.findViewById(R.id.time)).getText().toString());

		// The first row opens its article by its id, a-101.
		assertEquals("a-101", open(first, ArticleDetailActivity.class).getIntent().getStringExtra("articleId"));
		back();
		box.setText("冬天");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A search with no match shows the empty view's text in place of rows.
		assertTrue(host.waitFor(() -> host.texts().contains("没有找到相关文章"), 10000));
	}
}
