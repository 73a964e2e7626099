package net.cylalix.app.eyu.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.cylalix.app.eyu.db.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The messages tab as a new user meets it: teacher01 (王芳, p1001) on the phone; parent01 (李强,
 * p2001) and the others are played on the IM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTabTest extends MessageTab {

	@Test
	public void theTabListsTheConversationsWithTheirUnreadCounts() throws Exception {
		open("teacher01");
		fetchGroups();
		assertTrue("the often contacts are there", shows("陈校长", 0));
		im.say("p2001", "p1001", "王老师好");
		im.say("p2001", "p1001", "明天家长会几点？");
		im.say("p2001", "d-0001", "大家好");
		assertTrue(shows("李强", 2));
		assertTrue("the group's name from GROUP", shows("李强,王芳", 1));
		List<String> texts = host.texts();
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("消息", "搜索", "李强", "明天家长会几点？", "2",
				"李强,王芳", "大家好", "1", "陈校长", "赵敏", "提醒消息", "空间动态")));
		Message group = row("李强,王芳");
		assertEquals("drawable://ico_group", group.getPhoto());
	}
}
