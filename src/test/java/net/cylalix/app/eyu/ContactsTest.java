/*
 * Tests four things: contact rows built by PinnedHeaderAdapter from the backend's often-contacts
 * answer, picking people through SelectManager in edit mode, name lookup across stored users and
 * class contacts, and the cached DeptTree. Each test logs in teacher01 against the backend from
 * AppHost, and AppHost.reset runs afterwards. oftenContacts fetches the raw answer, parses it and
 * puts a section row in front. list lays those rows out in a fixed 480 by 800 ListView so that
 * getChildAt returns real row views. text reads a field of a row and gives null when the field is
 * hidden.
 */
package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.User;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.entity.DeptTree;
import net.cylalix.app.eyu.entity.OrganizeBean;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.AddressBookManager;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.adapter.PinnedHeaderAdapter;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** The person rows of the contact lists (often contacts of the backend) and the organisation tree. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private final AppHost host = new AppHost();
	private BackendServer backend;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.backend();
		main = host.login("teacher01");
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	/** The often contacts of the backend, under one section row. */
	private List<Contact> oftenContacts() {
		// A one-element array lets the anonymous listener hand its result back to the test method.
		final String[] answer = new String[1];
		AddressBookManager manager = new AddressBookManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			public void OnStart() {
			}

			public void OnError(String error) {
			}

			public void OnEnd(String result) {
				answer[0] = result;
			}
		});
		// The answer comes back through OnEnd on a later callback, so the test polls for up to ten
		// seconds. The wait's result is not checked here.
		manager.getOftenContactList();
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return answer[0] != null;
			}
		}, 10000);
		// The section row carries # as its letter, the section title as name and notAdd as person
		// id. It is the only section, matching the position list holding just 0 in list.
		Contact section = new Contact();
		section.setZimu("#");
		section.setName("常用联系人");
		section.setPersonId("notAdd");
		List<Contact> rows = new ArrayList<Contact>();
		rows.add(section);
		rows.addAll(AddressBookManager.paserOftenContactList(answer[0]));
		return rows;
	}

	private ListView list(List<Contact> rows, int editType) {
		ListView list = new ListView(main);
		list.setAdapter(new PinnedHeaderAdapter(main, rows, Arrays.asList(0), true, editType));
		// Measuring and laying out by hand gives the ListView real child views without attaching
		// it to a window, tall enough for the four rows used here.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	private static String text(View row, int id) {
		TextView t = (TextView) row.findViewById(id);
		// Returns null for a field that is not visible, so asserting null means the label is
		// hidden.
		return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
	}

	@Test
	public void oftenContactRowsShowTheirLabelsDialAndOpenTheSpace() {
		// Row order follows the backend answer: 0 is the section, 1 a parent, 2 the head teacher
		// with the manager mark, and 3 the maths teacher without a number.
		ListView list = list(oftenContacts(), PinnedHeaderAdapter.TYPE_DONE);
		assertEquals("常用联系人", text(list.getChildAt(0), R.id.section));
		View parent = list.getChildAt(1);
		View head = list.getChildAt(2);
		View maths = list.getChildAt(3);
		assertEquals("李强", text(parent, R.id.name));
		assertEquals(null, text(parent, R.id.tv_teacher));
		assertEquals("班主任", text(head, R.id.tv_teacher));
		assertEquals(View.VISIBLE, head.findViewById(R.id.tv_manger).getVisibility());
		assertEquals("数学老师", text(maths, R.id.tv_teacher));
		assertEquals("no number, no dial", View.GONE, maths.findViewById(R.id.dialNum).getVisibility());

		// Dialing asks first. Only after okBtn does an ACTION_DIAL intent start, with the head
		// teacher's number as a tel: address.
		head.findViewById(R.id.dialNum).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定拨打该号码吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
		ask.findViewById(R.id.okBtn).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000002", dial.getDataString());

		// Outside edit mode, a tap on the row root opens that person's space, titled with their
		// name.
		head.findViewById(R.id.contact_root).performClick();
		host.settle();
		assertTrue(host.current() instanceof SpatialHomeActivity);
		assertEquals("陈校长", host.current().getTitle().toString());
	}

	@Test
	public void inEditModeATapPicksThePerson() {
		// SelectManager holds its picks statically, so it is cleared before counting.
		SelectManager.clear();
		List<Contact> rows = oftenContacts();
		ListView list = list(rows, PinnedHeaderAdapter.TYPE_EDIT);
		list.getChildAt(1).findViewById(R.id.contact_root).performClick();
		list.getChildAt(3).findViewById(R.id.contact_root).performClick();
		host.settle();
		assertEquals(2, SelectManager.getCount());
		assertTrue(SelectManager.containUser(rows.get(3)));
		list.getChildAt(1).findViewById(R.id.contact_root).performClick();
		// A second tap on the same row removes the pick, taking the count from 2 to 1. The
		// checkbox stays visible in edit mode even for an unpicked row.
		assertEquals("a second tap drops", 1, SelectManager.getCount());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_cb).getVisibility());
	}

	@Test
	public void severalPeopleGetEachTheirNameFromTheirRowOrTheClassContacts() {
		// p9001 has an empty name in the user table, so its name must come from the teacher list
		// of the saved ContactClass. p9002 has its name stored. The result joins the names with a
		// comma, in the order the ids were given.
		EyuApplication.I.getDaoSession().getUserDao().insert(new User(null, "p9001", "", null, null, null, null, null));
		EyuApplication.I.getDaoSession().getUserDao().insert(new User(null, "p9002", "赵六", null, null, null, null, null));
		ContactClass cc = new ContactClass();
		Contact qian = new Contact();
		qian.setPersonId("p9001");
		qian.setName("钱七");
		cc.getmTeacherList().add(qian);
		EyuApplication.I.saveObject(cc, ContactClass.key);
		assertEquals("钱七,赵六", EyuApplication.I.getMoreRealName("p9001,p9002"));
	}

	@Test
	public void theOrganisationTreeIsFetchedOnceAndThenComesFromTheCache() throws Exception {
		final DeptTree[] got = new DeptTree[1];
		DeptTree.setOnLoadListener(new DeptTree.OnLoadListener() {
			@Override
			public void onLoadEnd(DeptTree tree) {
				got[0] = tree;
			}
		});
		// The tree arrives through the static listener. getDept fills the static maps by id, and
		// getSup fills supDept with the ancestors of a department.
		DeptTree.getDeptTree(main);
		assertTrue(host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return got[0] != null;
			}
		}, 10000));
		DeptTree.getDept(got[0].deptTree);
		OrganizeBean.DeptBean maths = DeptTree.maps.get("d-math");
		DeptTree.getSup(maths);
		// Ancestors come nearest first: the department's parent, then the school at the root, two
		// in all.
		assertEquals("教务处", DeptTree.supDept.get(0).name);
		assertEquals("柯桥区实验小学", DeptTree.supDept.get(1).name);
		assertEquals(2, DeptTree.supDept.size());
		assertEquals("d-office", DeptTree.getDeptId("校长室"));

		// With the backend stopped, a second getDeptTree still calls the listener before
		// returning, so the tree must come from the cache written by the first fetch.
		backend.stop();
		got[0] = null;
		DeptTree.getDeptTree(main);
		assertNotNull("from the cache", got[0]);
		assertEquals("柯桥区实验小学", got[0].deptTree.get(0).name);
	}
}
