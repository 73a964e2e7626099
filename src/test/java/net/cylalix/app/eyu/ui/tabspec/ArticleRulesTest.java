/*
 * Robolectric tests of the "my articles" screen reached from the "me" tab, of its search screen
 * and of the image picker, built on Me's login and backend helpers. Each test reaches a screen by
 * tapping, as a person would, and uses host.waitFor to wait for lists that load from the backend.
 * Some tests add articles to the backend's state with article() before the screen fetches them.
 * The picker test listens on the EventBus only around the done tap and collects what it hears in
 * picks.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;

import edu.whty.net.article.event.ImageSelectedEvent;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.ArticleDetailActivity;
import net.cylalix.app.eyu.ui.article.EditTextActivity;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.SearchArticleActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules of my articles' tabs, the search and the picker. */
@RunWith(RobolectricTestRunner.class)
public class ArticleRulesTest extends Me {

	/**
	 * Logs the account in, taps the "my articles" entry on the "me" tab and waits until
	 * HarvestActivity is on top.
	 */
	private HarvestActivity harvest(String account) {
		meTab(account);
		return open(me.findViewById(R.id.tv_myArticle), HarvestActivity.class);
	}

	@Test
	public void aParentHasNoContributionsTabAndTheLastTabIsTheDrafts() {
		HarvestActivity harvest = harvest("parent01");
		// The screen's texts at positions 4 to 7 must be exactly these four tab titles, with no
		// contributions tab among them.
		assertEquals(Arrays.asList("我的文章", "收藏文章", "好友文章", "草稿箱"), host.texts().subList(4, 8));
		((ViewPager) harvest.findViewById(R.id.viewpager)).setCurrentItem(3);
		// Page 3 is the drafts tab; for this account it shows the empty notice.
		assertTrue(host.waitFor(() -> host.texts().contains("暂无内容"), 10000));
		// tab throws AssertionError when no HarvestFragment has pos 4, so this line fails if a
		// fifth tab exists.
		tab(harvest, 4);
	}

	@Test
	public void aTabPagesThroughMoreThanTenArticles() {
		// Adds five published articles with update times 1600000001 to 1600000005.
		for (int i = 1; i <= 5; i++) {
			article("a-9" + i, "p1001", "旧文" + i, "publish", 1600000000 + i);
		}
		HarvestActivity harvest = harvest("teacher01");
		RecyclerView mine = tab(harvest, 0);
		assertTrue(host.waitFor(() -> mine.getAdapter().getItemCount() == 11, 10000));
		bottom(mine);
		// Scrolling to the last row asks for the next page, and the count must stop at 13.
		assertTrue("the second page, and no more", host.waitFor(() -> mine.getAdapter().getItemCount() == 13, 10000));
		// The two oldest update times end the list, so rows are ordered newest first.
		assertEquals(Arrays.asList("旧文2", "旧文1"), rows(mine, R.id.title).subList(11, 13));
	}

	@Test
	public void aTabShowsWhatChangedWhileAway() {
		HarvestActivity harvest = harvest("teacher01");
		((ViewPager) harvest.findViewById(R.id.viewpager)).setCurrentItem(4);
		assertTrue(host.waitFor(() -> tab(harvest, 4).getAdapter().getItemCount() == 2, 10000));
		// Opens the first draft in the text editor and comes straight back.
		open(tab(harvest, 4).findViewHolderForAdapterPosition(0).itemView, EditTextActivity.class);
		back();
		RecyclerView mine = tab(harvest, 0);
		open(mine.findViewHolderForAdapterPosition(0).itemView, ArticleDetailActivity.class);
		// The draft is added while the detail screen is on top, so it can only show if the drafts
		// tab reloads on return.
		article("a-120", "p1001", "新的草稿", "draft", 1717300000);
		back();
		assertTrue(host.waitFor(() -> tab(harvest, 4).getAdapter().getItemCount() == 3, 10000));
		assertEquals("新的草稿", rows(tab(harvest, 4), R.id.title).get(0));
	}

	@Test
	public void theTabsOutliveARestartOfTheScreen() {
		meTab("teacher01");
		// setup() runs the activity up to resumed, and recreate() rebuilds it as on a
		// configuration change; get() then returns the new instance.
		ActivityController<HarvestActivity> restarted = Robolectric.buildActivity(HarvestActivity.class).setup();
		restarted.recreate();
		host.settle(100);
		ViewPager pager = (ViewPager) restarted.get().findViewById(R.id.viewpager);
		// Paging away and back without animation checks that tab 0 still finds its rebuilt
		// fragment and loads 8 rows.
		pager.setCurrentItem(3, false);
		host.settle(100);
		pager.setCurrentItem(0, false);
		host.settle(100);
		assertTrue(host.waitFor(() -> tab(restarted.get(), 0).getAdapter().getItemCount() == 8, 10000));
		// This controller was built outside host, so the test ends its lifecycle itself.
		restarted.pause().stop().destroy();
	}

	@Test
	public void aSearchNeedsAKeywordAndANewOneStartsAgain() {
		SearchArticleActivity search = open(harvest("teacher01").findViewById(R.id.search), SearchArticleActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);
		// Searching with an empty box only shows a toast and loads nothing.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getItemCount());

		box.setText("春");
		assertEquals(View.VISIBLE, search.findViewById(R.id.clear).getVisibility());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 11, 10000));
		bottom(list);
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 13, 10000));
		box.setText("春天");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A new keyword replaces the 13 rows of 春 with 3 rows instead of adding to them.
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 3, 10000));
		assertEquals(Arrays.asList("春天的校园", "春天来了", "我的春天"), rows(list, R.id.title));

		// Clearing empties the box and hides both the list and the clear button.
		search.findViewById(R.id.clear).performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.clear).getVisibility());
	}

	@Test
	public void moreResultsAreOfTheSearchMadeNotOfTheTextTypedSince() {
		SearchArticleActivity search = open(harvest("teacher01").findViewById(R.id.search), SearchArticleActivity.class);
		EditText box = (EditText) search.findViewById(R.id.search);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recycler);
		box.setText("春");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() == 11, 10000));
		// The text changes but is never submitted, so the next page must still be of 春 and reach
		// 13 rows.
		box.setText("春天");
		bottom(list);
		assertTrue("the second page of 春", host.waitFor(() -> list.getAdapter().getItemCount() == 13, 10000));
	}

	@Test
	public void aFailedSearchSaysSo() {
		SearchArticleActivity search = open(harvest("teacher01").findViewById(R.id.search), SearchArticleActivity.class);
		// The backend stops after the screen opens, so only the search request fails; the wait
		// allows 20 seconds for the failure toast.
		backend.stop();
		EditText box = (EditText) search.findViewById(R.id.search);
		box.setText("春");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(host.waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	private final List<ImageSelectedEvent> picks = new ArrayList<ImageSelectedEvent>();

	@Subscribe
	public void onPick(ImageSelectedEvent event) {
		picks.add(event);
	}

	@Test
	public void thePickerKeepsToItsCountAndAnswersTheScreenThatAsked() throws Exception {
		picture("a.jpg");
		picture("b.jpg");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesSelectorActivity.class);
		// max_count limits the selection to one picture; come_from and select must come back in
		// the posted event.
		intent.putExtra("max_count", 1).putExtra("come_from", "EditTextActivity").putExtra("select", true);
		ImagesSelectorActivity picker = host.launch(ImagesSelectorActivity.class, intent);
		RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler);
		host.settle(100);
		picker.findViewById(R.id.done).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		tap(grid, 0);
		tap(grid, 1);
		// The second tap goes over the limit of one, so it is refused with a toast.
		assertEquals("最多选择1张", ShadowToast.getTextOfLatestToast());
		// Tapping picture 0 again unselects it, which frees the one place for picture 1.
		tap(grid, 0);
		tap(grid, 1);
		assertEquals("完成(1/1)", text(picker.findViewById(android.R.id.content), R.id.done));
		// Listening only around this click means picks holds the events of this click alone.
		EventBus.getDefault().register(this);
		picker.findViewById(R.id.done).performClick();
		EventBus.getDefault().unregister(this);
		assertEquals(1, picks.size());
		assertEquals("EditTextActivity", picks.get(0).comeFrom);
		assertTrue(picks.get(0).select);
		// When called this way the picker starts no editor; it only posts the event and finishes.
		assertEquals("no editor", null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(picker.isFinishing());
	}

	@Test
	public void thePickerNeedsTheStorage() {
		// With storage permission refused, the picker says why and closes at once.
		ImagesSelectorActivity picker = host.grantPermissions(false).launch(ImagesSelectorActivity.class);
		assertEquals("请允许读取手机存储", ShadowToast.getTextOfLatestToast());
		assertTrue(picker.isFinishing());
	}

	/**
	 * Taps a grid cell and lets 100 ms pass so the selection and its toast take effect.
	 */
	private void tap(RecyclerView grid, int position) {
		grid.findViewHolderForAdapterPosition(position).itemView.performClick();
		host.settle(100);
	}

	/** An article of the person in the backend's state. */
	private void article(String id, String userid, String title, String status, long updatetime) {
		JsonObject a = new JsonObject();
		a.addProperty("id", id);
		a.addProperty("userid", userid);
		a.addProperty("title", title);
		a.addProperty("status", status);
		a.addProperty("external_type", "public");
		// The update time is stored as a string.
		a.addProperty("updatetime", String.valueOf(updatetime));
		// The article joins the me.articles array of the backend's state, so any later request
		// sees it.
		backend.state().getAsJsonObject("me").getAsJsonArray("articles").add(a);
	}
}
