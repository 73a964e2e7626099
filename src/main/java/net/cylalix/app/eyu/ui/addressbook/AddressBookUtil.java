package net.cylalix.app.eyu.ui.addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.im.task.MsgGroupTask;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ToastUtil;

/** The address book's steps shared by the selection screens. */
public class AddressBookUtil {

	/** The user's photo (QUERYHEADBYID). */
	public static String getUserIconUrl(JyUser user) {
		return HttpActions.QUERYHEADBYID + user.getPersonid();
	}

	/** The logged-in user is a teacher with a class of their own (a head teacher). */
	public static boolean isHeadTeacher() {
		JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		return user != null && UserType.TEACHER.toString().equals(user.getUsertype())
				&& !TextUtils.isEmpty(user.getClassid());
	}

	/** The user's discussion group of exactly these persons and the user, or null. */
	public static Group isSomeGroup(ArrayList<Contact> contacts) {
		HashSet<String> ids = new HashSet<String>();
		for (Contact c : contacts) {
			ids.add(c.getPersonId());
		}
		ids.add(EyuPreference.I().getPersonId());
		List<Group> groups = EyuApplication.I.getDaoSession().getGroupDao().queryBuilder()
				.where(GroupDao.Properties.IsOpen.eq(false)).list();
		for (Group g : groups) {
			String members = g.getMembers() == null ? "" : g.getMembers();
			if (ids.equals(new HashSet<String>(Arrays.asList(members.split(","))))) {
				return g;
			}
		}
		return null;
	}

	/** Keeps the group in the user's often-used discussion groups. */
	public static void updateDB(Group group) {
		group.setOften(1);
		EyuApplication.I.getDaoSession().getGroupDao().insertOrReplace(group);
	}

	/**
	 * Asks the IM server for a discussion group of the persons and the user; its answer (action 2)
	 * brings the group. With nobody picked it says so and gives the OK button back.
	 */
	public static void createChat(Activity activity, ArrayList<Contact> contacts, HashMap<String, Object> others) {
		if (contacts.isEmpty()) {
			ToastUtil.showToast(activity, "请选择联系人");
			((BaseActivity) activity).dismissdialog();
			Bundle bundle = new Bundle();
			bundle.putString("broadcast", "update_ok_btn");
			EventBus.getDefault().post(bundle);
			return;
		}
		List<String> members = new ArrayList<String>();
		members.add(EyuPreference.I().getPersonId());
		for (Contact c : contacts) {
			members.add(c.getPersonId());
		}
		new MsgGroupTask(activity, 2, "", members).postMsg();
	}

	/** Opens the person's space. */
	public static void gotoSpatial(Context context, Contact contact) {
		if (TextUtils.isEmpty(contact.getPersonId())) {
			return;
		}
		Intent intent = new Intent(context, SpatialHomeActivity.class);
		intent.putExtra("personId", contact.getPersonId());
		intent.putExtra("name", contact.getName());
		context.startActivity(intent);
	}
}
