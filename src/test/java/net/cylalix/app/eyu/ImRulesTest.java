/*
 * Feeds IM traffic from a local ImServer to the logged-in app and checks what ends up in the
 * message and conversation tables and on the groups screen. setUp starts the backend and the IM
 * server, logs in, and opens GroupActivity through GroupsTest.openGroups. Each test pushes chat
 * lines, member changes, dissolutions, photos, states or raw MsgGroupResponse frames, then polls
 * with until() for up to ten seconds. history() and messages() read conversation rows and stored
 * messages by their ToId.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.google.protobuf.ByteString;

import im.ImServer;

import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.protobuf.Message.MsgGroup;
import net.cylalix.app.eyu.im.protobuf.Message.MsgGroupResponse;
import net.cylalix.app.eyu.im.task.MsgGroupTask;
import net.cylalix.app.eyu.ui.contact.GroupActivity;
import net.cylalix.app.eyu.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** The IM link and the group responses' rules, with teacher01 (p1001) on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {
	private final AppHost host = new AppHost();
	private ImServer im;
	/**
	 * Kept so tests can read its group list, finish and reopen it, or pass it to MsgGroupTask.
	 */
	private GroupActivity screen;

	@Before
	public void setUp() throws Exception {
		// Login needs the backend as well, even though its handle is not kept.
		AppHost.backend();
		im = AppHost.im();
		host.login("teacher01");
		screen = GroupsTest.openGroups(host, new Intent());
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	private boolean until(AppHost.Condition c) {
		return host.waitFor(c, 10000);
	}

	/**
	 * Conversation rows, filed by the conversation's id; each conversation here is expected to
	 * have exactly one row.
	 */
	private static List<Message> history(String toId) {
		return EyuApplication.I.getDaoSession().getHistoryDao().queryBuilder()
				.where(HistoryDao.Properties.ToId.eq(toId)).list();
	}

	private static List<Message> messages(String toId) {
		return EyuApplication.I.getDaoSession().getMessageDao().queryBuilder()
				.where(MessageDao.Properties.ToId.eq(toId)).list();
	}

	@Test
	public void messagesOfOthersAreStoredUnreadUnderTheirConversation() {
		im.say("p2001", "d-0001", "明天见");
		// The first line goes to the group d-0001, the second directly to p1001.
		im.say("p2001", "p1001", "王老师好");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return history("p2001").size() == 1 && history("d-0001").size() == 1;
			}
		}));
		Message inGroup = messages("d-0001").get(0);
		assertEquals("明天见", inGroup.getContent());
		assertEquals("李强", inGroup.getFromName());
		assertEquals(1, inGroup.getIsGroup());
		// A read time of 0 means the message is stored unread.
		assertEquals(Long.valueOf(0), inGroup.getReadTime());
		// A direct message's conversation is filed under the sender's id, not the recipient's.
		assertEquals("a personal message is the sender's conversation", "王老师好", history("p2001").get(0).getContent());
	}

	@Test
	public void aRemovedUserKeepsTheConversationMarkedAndOneWhoQuitsDoesNot() {
		im.say("p2001", "d-0001", "明天见");
		im.say("p1002", "d-0002", "周三教研");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return history("d-0001").size() == 1 && history("d-0002").size() == 1;
			}
		}));
		im.removeMembers("d-0001", "p2001", "p1001");
		// Being removed by another member and quitting by oneself must be handled differently.
		im.quit("d-0002", "p1001");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return GroupsTest.group("d-0001") == null && history("d-0002").isEmpty();
			}
		}));
		// The conversation of the group the user was removed from remains, marked with isDelete 1,
		// while its messages are deleted.
		assertEquals(Integer.valueOf(1), history("d-0001").get(0).getIsDelete());
		assertTrue("its messages are gone", messages("d-0001").isEmpty());
		assertNull(GroupsTest.group("d-0002"));
	}

	@Test
	public void aGroupNamedByItsMembersLosesTheNameOfOneRemoved() {
		im.addMembers("d-0001", "p2001", "p3001");
		// Adding a member adds that member's name to a group named by its members.
		assertTrue(GroupsTest.shows(host, "李强,王芳,张小明"));
		im.removeMembers("d-0001", "p2001", "p3001");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return "李强,王芳".equals(GroupsTest.group("d-0001").getGroupName());
			}
		}));
		screen.finish();
		// Reopening the screen shows that the new name was stored and is not only held in memory.
		GroupsTest.openGroups(host, new Intent());
		assertTrue(host.texts().toString(), host.texts().contains("李强,王芳"));
	}

	@Test
	public void membershipIsByWholeIdsNotPartsOfThem() {
		MsgGroup g = MsgGroup.newBuilder().setGroupID("d-0001").setChangeuser("p2001").setUsername("p2001")
				.addUserList("p10011").addUserList("p2001").build();
		im.send("p1001", MsgGroupResponse.newBuilder().setAction(3).addMsgGroup(g).setForcedel(1)
				.addUserPlus("p1001").build());
		assertTrue("p10011 is not p1001: the user is out", GroupsTest.gone(host, "李强,王芳"));
		assertNull(GroupsTest.group("d-0001"));
	}

	@Test
	public void aDissolvedGroupLeavesNothing() {
		im.say("p2001", "d-0001", "明天见");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return history("d-0001").size() == 1;
			}
		}));
		// Dissolving must remove the group, its messages and its conversation row.
		im.dissolve("d-0001", "p2001");
		assertTrue(GroupsTest.gone(host, "李强,王芳"));
		assertNull(GroupsTest.group("d-0001"));
		assertTrue(messages("d-0001").isEmpty());
		assertTrue(history("d-0001").isEmpty());
	}

	@Test
	public void photoStateAndOftenFlagReachTheListAndTheDatabase() {
		// A five-byte photo, checked by its length once it is written to disk.
		im.setPhoto("g-cls-301", new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		im.setState("g-kq-teachers", "1");
		im.setOften("d-0001", 0);
		// Clearing the often flag takes the group off the screen's list.
		assertTrue("no longer an often-used group", GroupsTest.gone(host, "李强,王芳"));
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return GroupsTest.group("g-cls-301").getPhoto() != null && "1".equals(GroupsTest.group("g-kq-teachers").getState());
			}
		}));
		File photo = new File(GroupsTest.group("g-cls-301").getPhoto());
		// The file is named after the group id plus ".jpg".
		assertEquals("g-cls-301.jpg", photo.getName());
		assertEquals(5, photo.length());
		ListView list = (ListView) screen.findViewById(R.id.pinsectionlistview);
		host.settle();
		boolean silenced = false;
		// At least one visible row must show its state icon for the group whose state is set to 1.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.state) != null
					&& list.getChildAt(i).findViewById(R.id.state).isShown()) {
				silenced = true;
			}
		}
		assertTrue("the silenced group's icon", silenced);
	}

	@Test
	public void aPhotoIsNotWrittenOutsideThePhotoFolder() {
		// A group id with parent-directory segments, which would point outside the group folder if
		// used as a file name.
		MsgGroup g = MsgGroup.newBuilder().setGroupID("../../escape").setPhoto(ByteString.copyFrom(new byte[] {1, 2}))
				.addUserList("p1001").build();
		im.send("p1001", MsgGroupResponse.newBuilder().setAction(7).addMsgGroup(g).build());
		// A later frame is sent and awaited, so the earlier photo frame has had time to be handled
		// before the file is checked.
		im.setState("g-kq-teachers", "2");
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return "2".equals(GroupsTest.group("g-kq-teachers").getState());
			}
		}));
		assertFalse(new File(new File(FileUtil.BASEPATH, "group"), "../../escape.jpg").exists());
	}

	@Test
	public void anUpsertedGroupShowsAtOnce() {
		MsgGroup g = MsgGroup.newBuilder().setGroupID("g-new").setOpen(true).setGroupname("家委会")
				.setUsername("p2001").addUserList("p1001").addUserList("p2001").build();
		// An action-11 frame that adds a new open group must make it show on the screen without
		// reopening it.
		im.send("p1001", MsgGroupResponse.newBuilder().setAction(11).addMsgGroup(g).build());
		assertTrue(GroupsTest.shows(host, "家委会"));
	}

	@Test
	public void afterTheImServerRestartsTheNextRequestSignsInAgain() throws Exception {
		// The restarted server must listen on the same port the app connects to, taken from the
		// app's resources.
		int port = RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.im_port);
		im.stop();
		assertTrue(until(new AppHost.Condition() {
			@Override
			public boolean holds() {
				// the phone too has seen its link close (else the next frame goes down the dead one)
				return !im.online("p1001") && ReflectionHelpers.getField(IMConnectorManager.getInstance(), "socket") == null;
			}
		}));
		final ImServer again = new ImServer().start(port);
		try {
			// The rename is made on the new server before the app reconnects, so it only reaches
			// the app through the new link.
			again.rename("d-0002", "p1002", "语文教研组");
			// Sending a group request must sign in again on the new link and fetch the renamed
			// group.
			new MsgGroupTask(screen, 1).postMsg();
			assertTrue(until(new AppHost.Condition() {
				@Override
				public boolean holds() {
					return again.online("p1001") && "语文教研组".equals(GroupsTest.group("d-0002").getGroupName());
				}
			}));
		} finally {
			// The second server is stopped even when the wait fails.
			again.stop();
		}
	}
}
