package net.cylalix.app.eyu.ui.work;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.AppHost;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailStudentBean;
import net.cylalix.app.eyu.ui.work.graffiti.PictureMarkActivity;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.spoken.SpokenStudentListActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import server.BackendServer;

/**
 * The teacher's part for the marking tests: before each, teacher01 of the data file logs in on
 * the login screen with the stand-in backend running; the marking screens are started with the
 * answers of its workAnswers as the homework screens would hand them over.
 */
abstract class Marking {
	static final String GUIDANCE = "a-g-01", HOMEWORK = "a-h-01", SPOKEN = "a-s-01";
	final AppHost host = new AppHost();
	BackendServer backend;

	@Before
	public void login() throws Exception {
		backend = AppHost.backend();
		LoginNewActivity login = host.launch(LoginNewActivity.class);
		((EditText) login.findViewById(R.id.account)).setText("teacher01");
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue("logged in", host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return host.current() instanceof MainActivity;
			}
		}, 10000));
	}

	@After
	public void tearDown() {
		AppHost.reset();
	}

	JsonObject answer(String aid) {
		return backend.find("workAnswers", "aid", aid);
	}

	/** The names of those who praised the answer on the server. */
	ArrayList<String> praisers(String aid) {
		ArrayList<String> names = new ArrayList<String>();
		for (JsonElement p : answer(aid).getAsJsonArray("praises")) {
			names.add(p.getAsJsonObject().get("name").getAsString());
		}
		return names;
	}

	/** The marking screen of a picture answer. */
	PictureMarkActivity mark(String aid) {
		JsonObject a = answer(aid).deepCopy();
		a.addProperty("firstAid", aid);
		a.addProperty("picUrl", backend.base() + a.get("picUrl").getAsString());
		a.addProperty("isPraised", praisers(aid).contains("王芳") ? 1 : 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureMarkActivity.class);
		intent.putExtra("answer", new Gson().fromJson(a, StudentImageAnswerInfo.class));
		return host.launch(PictureMarkActivity.class, intent);
	}

	/** The spoken list with the one student's spoken answer. */
	ListView spoken(String aid) {
		JsonObject a = answer(aid);
		JsonObject info = new JsonObject();
		info.addProperty("id", aid);
		info.addProperty("praisedNum", praisers(aid).size());
		info.add("praisedNames", new Gson().toJsonTree(praisers(aid)));
		info.addProperty("isPraised", praisers(aid).contains("王芳") ? 1 : 0);
		JsonObject student = new JsonObject();
		for (String f : new String[] {"hwId", "workTitle", "sid", "sname", "cid"}) {
			student.add(f, a.get(f));
		}
		student.add("studentSpokenAnswerInfo", info);
		ArrayList<WorkDetailStudentBean> students = new ArrayList<WorkDetailStudentBean>();
		students.add(new Gson().fromJson(student, WorkDetailStudentBean.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpokenStudentListActivity.class);
		intent.putExtra("students", students);
		ListView list = (ListView) host.launch(SpokenStudentListActivity.class, intent).findViewById(R.id.spoken_list);
		host.settle(100);
		return list;
	}

	/** The first row of the list, as it shows now. */
	View row(ListView list) {
		host.settle(100);
		return list.getChildAt(0);
	}

	/** Taps the view and waits for the toast that answers it. */
	String tap(View view) {
		ShadowToast.reset();
		view.performClick();
		return toast();
	}

	/** Waits for a toast (since the last reset). */
	String toast() {
		host.waitFor(new AppHost.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		}, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the server's state to hold. */
	boolean serverHas(AppHost.Condition condition) {
		return host.waitFor(condition, 10000);
	}

	/** The student's stored messages (the message centre) that are reminders. */
	JsonArray reminders(String sid) {
		JsonArray out = new JsonArray();
		for (JsonElement e : backend.state().getAsJsonArray("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("remind") && m.getAsJsonArray("to").toString().contains(sid)) {
				out.add(m);
			}
		}
		return out;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}
}
