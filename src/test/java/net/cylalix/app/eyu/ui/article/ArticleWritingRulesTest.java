/*
 * Checks the rules of the article editor, EditTextActivity with its RichEditor, and of the publish
 * settings, ArticleSettingActivity, opening both through Writing's helpers and reading the
 * backend's records with article and stored. The editor tests cover blank titles, leaving with and
 * without changes, drafts, the template mode, the twenty-picture limit, the formatting toolbar and
 * an unreachable server. The settings tests cover a refusal, how istop is read and which
 * contribution rows each role sees.
 */
package net.cylalix.app.eyu.ui.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.article.moudle.ArticleDetail;
import net.cylalix.app.eyu.ui.article.view.widget.RichEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules of the rich-text editor and the publish settings. */
@RunWith(RobolectricTestRunner.class)
public class ArticleWritingRulesTest extends Writing {

	/**
	 * Starts from blocks(title, "") and makes it a post with the given id and status.
	 */
	private static ArticleDetail mine(String id, String title, String status) {
		ArticleDetail d = blocks(title, "");
		d.setType("post");
		d.setId(id);
		d.setStatus(status);
		return d;
	}

	@Test
	public void aTitleOfSpacesIsNoTitle() {
		EditTextActivity e = editor(blocks("", "[]"), true, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		// A title made only of spaces and newlines counts as empty, so done answers with the title
		// prompt.
		editor.setTitle("  \n ");
		editor.setHtml("<p>正文</p>");
		assertEquals("请输入文章标题", tap(e, R.id.done));
	}

	@Test
	public void anUnpinnedArticleEditedInTheEditorStaysUnpinned() {
		ArticleDetail d = mine("a-102", "春游安全须知", "publish");
		d.setIstop("untop");
		d.setArticle_content("<p>注意安全</p>");
		EditTextActivity e = editor(d, false, false);
		((RichEditor) e.findViewById(R.id.edit_text)).setHtml("<p>注意安全，带水</p>");
		tap(e, R.id.done);
		// The stored article gains istop only once the save reaches the backend, so the test waits
		// for that before reading the values.
		assertTrue(host.waitFor(() -> article("春游安全须知").has("istop"), 10000));
		assertEquals("untop", article("春游安全须知").get("istop").getAsString());
		assertEquals("<p>注意安全，带水</p>", article("春游安全须知").get("article_content").getAsString());
	}

	@Test
	public void leavingWithoutChangesAsksNothingAndWithChangesOffersToRevert() {
		ArticleDetail d = mine("a-102", "春游安全须知", "publish");
		d.setArticle_content("<p>注意安全</p>");
		EditTextActivity e = editor(d, false, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		// A title that differs only by a space is no change, so cancel leaves at once.
		editor.setTitle("春游 安全须知");
		tap(e, R.id.cancel);
		assertTrue("spaces are no change", e.isFinishing());

		EditTextActivity again = editor(mine("a-102", "春游安全须知", "publish"), false, false);
		((RichEditor) again.findViewById(R.id.edit_text)).setHtml("<p>改了</p>");
		// After a real change, cancel asks first; answering cancel leads to a second dialog that
		// warns of reverting, and cancelling that one leaves without storing article_content.
		tap(again, R.id.cancel);
		assertFalse(again.isFinishing());
		answer(R.id.cancel);
		assertEquals("撤销后文章将回到初始发布状态，确认撤销？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		answer(R.id.cancel);
		assertTrue(again.isFinishing());
		assertNull("nothing kept", article("春游安全须知").get("article_content"));
	}

	@Test
	public void notSavingAStoredDraftDeletesIt() {
		// A stored draft: cancelling and then declining to save deletes it on the backend and
		// shows a toast.
		ArticleDetail d = mine("a-109", "未完成的春天", "draft");
		d.setArticle_content("<p>春天</p>");
		EditTextActivity e = editor(d, true, false);
		tap(e, R.id.cancel);
		answer(R.id.cancel);
		assertEquals("删除草稿成功", host.toast());
		assertNull(article("未完成的春天"));
		assertTrue(e.isFinishing());
	}

	@Test
	public void theTemplateEditorGivesBackTheText() {
		host.login("teacher01");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditTextActivity.class);
		intent.putExtra("type", "template");
		intent.putExtra("content", "<p>旧</p>");
		EditTextActivity e = host.launch(EditTextActivity.class, intent);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		// Finishes the editor's page load by hand, after which the content extra shows in getHtml.
		shadowOf(editor).getWebViewClient().onPageFinished(editor, shadowOf(editor).getLastLoadedUrl());
		assertEquals("编辑文字", ((TextView) e.findViewById(R.id.page_title)).getText().toString());
		assertEquals("<p>旧</p>", editor.getHtml());
		editor.setHtml("<p>新</p>");
		tap(e, R.id.done);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals("<p>新</p>", shadowOf(e).getResultIntent().getStringExtra("txt"));
	}

	@Test
	public void theSettingsSayWhenTheServerRefuses() {
		ArticleDetail gone = mine("a-999", "不在了", "publish");
		// a-999 is an id the backend does not know, so saving is refused with a message and the
		// settings stay open.
		ArticleSettingActivity s = settings("teacher01", gone, false);
		s.findViewById(R.id.confirm).performClick();
		assertEquals("文章不存在", host.toast());
		assertFalse(s.isFinishing());
	}

	@Test
	public void thePinRowReadsTheEncodingsOfIstop() {
		ArticleDetail d = mine("a-103", "春季运动会", "publish");
		// istop "0" is read as unpinned and saved back as untop, and both comment and copy status
		// are saved as open.
		d.setIstop("0");
		ArticleSettingActivity s = settings("teacher01", d, false);
		s.findViewById(R.id.confirm).performClick();
		assertEquals("修改成功", host.toast());
		assertEquals("\"0\" is unpinned", "untop", article("春季运动会").get("istop").getAsString());
		assertEquals("open", article("春季运动会").get("comment_status").getAsString());
		assertEquals("open", article("春季运动会").get("copy_status").getAsString());
	}

	@Test
	public void aDraftWithoutTitleIsCalledDraft() {
		// A draft saved with no title is stored under the title 草稿.
		EditTextActivity e = editor(blocks("", "[]"), true, false);
		((RichEditor) e.findViewById(R.id.edit_text)).setHtml("<p>随手记</p>");
		tap(e, R.id.cancel);
		answer(R.id.confirm);
		assertEquals("draft", stored("草稿").get("status").getAsString());
	}

	@Test
	public void twentyPicturesAreTheMost() {
		EditTextActivity e = editor(blocks("画", "[]"), true, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		ViewGroup tools = (ViewGroup) e.findViewById(R.id.operate_container);
		// Nineteen images leave room for one more, so the picker opens with max_count 1.
		editor.setHtml(String.join("", java.util.Collections.nCopies(19, "<img src=\"p.jpg\">")));
		tools.getChildAt(0).performClick();
		host.settle();
		assertTrue(host.current() instanceof ImagesSelectorActivity);
		assertEquals(1, host.current().getIntent().getIntExtra("max_count", 0));
		host.current().finish();
		host.settle();
		// A twentieth image reaches the limit, and the picture tool then answers with the limit
		// toast.
		editor.insertHtml("<img src=\"p.jpg\">");
		// the tool stays selected after the picker: a tap deselects it, the next one acts
		tap(tools.getChildAt(0));
		assertEquals("照片最多20张", tap(tools.getChildAt(0)));
	}

	@Test
	public void aStudentContributesToTheClassOnly() {
		// The contribution rows depend on the role: a student sees only the class row, and a
		// parent, in the next test, sees neither.
		settings("student02", post("作文", "<p>我的家</p>"), true);
		assertTrue(host.texts().contains("投稿到班级"));
		assertFalse(host.texts().contains("投稿到学校"));
	}

	@Test
	public void aParentContributesNowhere() {
		settings("parent01", post("作文", "<p>我的家</p>"), true);
		assertFalse(host.texts().contains("投稿到班级"));
		assertFalse(host.texts().contains("投稿到学校"));
	}

	@Test
	public void anEducatorsSchoolColumnIsKept() {
		ArticleSettingActivity s = settings("educator01", post("教研通知", "<p>周三教研</p>"), true);
		tapRow(s, "投稿到学校");
		choose("校园新闻");
		// The chosen school column shows as the value of row 3 of the settings list.
		assertEquals("校园新闻", value((RecyclerView) s.findViewById(R.id.recycler), 3));
	}

	@Test
	public void theToolbarFormatsAndFollowsTheCursor() {
		EditTextActivity e = editor(blocks("画", "[]"), true, false);
		RichEditor editor = (RichEditor) e.findViewById(R.id.edit_text);
		ViewGroup tools = (ViewGroup) e.findViewById(R.id.operate_container);
		assertEquals("insert, undo, redo, style, size, align, colour, keyboard", 8, tools.getChildCount());
		// Index 3 is the style tool, which opens the panel of style boxes; index 4 below is the
		// size tool.
		tap(tools.getChildAt(3));
		View panel = e.findViewById(R.id.container);
		assertTrue(panel.isShown());
		((CheckBox) panel.findViewById(R.id.b)).setChecked(true);
		// Checking a box runs the matching RE.exec call in the web view.
		assertEquals("RE.exec('bold', null)", shadowOf(editor).getLastEvaluatedJavascript());

		// A re-state URL reports the styles at the cursor, comma-separated and percent-encoded;
		// the panel closes and the boxes follow it without sending a new exec call.
		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-state://ITALIC%2CLARGE");
		host.settle();
		assertFalse("the panel closes", panel.isShown());
		assertFalse(((CheckBox) panel.findViewById(R.id.b)).isChecked());
		assertTrue(((CheckBox) panel.findViewById(R.id.i)).isChecked());
		assertEquals("the boxes follow, the text keeps its styles", "RE.exec('bold', null)", shadowOf(editor).getLastEvaluatedJavascript());

		tap(tools.getChildAt(4));
		((RadioButton) e.findViewById(R.id.large)).setChecked(true);
		// The large size is sent to the web view as fontSize 4.
		assertEquals("RE.exec('fontSize', decodeURIComponent('4'))", shadowOf(editor).getLastEvaluatedJavascript());
		// A re-callback URL carries the editor's HTML percent-encoded, and getHtml then returns it
		// decoded.
		shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://%3Cb%3E%E7%94%BB%3C%2Fb%3E");
		assertEquals("<b>画</b>", editor.getHtml());
	}

	@Test
	public void theEditorSaysWhenTheServerCannotBeReached() {
		EditTextActivity e = editor(blocks("断网", "[]"), true, false);
		((RichEditor) e.findViewById(R.id.edit_text)).setHtml("<p>内容</p>");
		// With the backend stopped, the save fails with the network error toast and the editor
		// stays open.
		backend.stop();
		tap(e, R.id.done);
		assertEquals("网络请求失败", host.toast());
		assertFalse(e.isFinishing());
	}
}
