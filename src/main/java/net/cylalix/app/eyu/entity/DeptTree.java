/*
 * Loads the department tree for the stored user, from a per-user saved copy or else from the
 * server, and keeps static lookups over it. getDeptTree reports every outcome, with null for
 * failure, to the single static listener set through setOnLoadListener, so that listener must be
 * set before the load. getDept flattens a tree into maps by id, which getSup and getDeptId then
 * read, and supDept holds the result of the last getSup call.
 */
package net.cylalix.app.eyu.entity;

import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.OrganizeContactManager;
import net.cylalix.app.eyu.ui.BaseActivity;

public class DeptTree implements Serializable {
	public static HashMap<String, OrganizeBean.DeptBean> maps = new HashMap<>();
	public static ArrayList<OrganizeBean.DeptBean> supDept = new ArrayList<>();
	private static DeptTree instance = new DeptTree();
	public ArrayList<OrganizeBean.DeptBean> deptTree;
	// not kept with the cached tree (an LruCache cannot be serialized)
	public transient LruCache cashMap = new LruCache<String, String>(10);
    static OnLoadListener loadListner;
	public static void getDeptTree(final BaseActivity activity) {
		final JyUser user = (JyUser) EyuApplication.I.readObject("eyu.user");
		if (user == null) {
			if (loadListner != null)
				loadListner.onLoadEnd(null);
			return;
		}
		 // The cache key is "deptree" plus the person id, so each user keeps a separate saved
		 // tree.
		 DeptTree tree = (DeptTree) EyuApplication.I.readObject("deptree" + user.getPersonid());
		if (tree == null) {
			// No cached tree: load it from the server and cache the result
			OrganizeContactManager manager = new OrganizeContactManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {

				@Override
				public void OnStart() {
					activity.showDialog();
				}

				@Override
				public void OnError(String error) {
					activity.dismissdialog();
					if (loadListner!=null)
					loadListner.onLoadEnd(null);
				}

				@Override
				public void OnEnd(String result) {
					activity.dismissdialog();
					Log.d("lucifer","result--->"+result);
					if (!TextUtils.isEmpty(result)) {
						try {
							DeptTree ts = new Gson().fromJson(result,
									DeptTree.class);
							// A reply that parses but has no deptTree list counts as a failure and
							// is not saved.
							if (ts != null&&ts.deptTree!=null) {
								if (loadListner!=null)
								loadListner.onLoadEnd(ts);
								EyuApplication.I.saveObject(ts, "deptree"
										+ user.getPersonid());
							} else {
								if (loadListner!=null)
								loadListner.onLoadEnd(null);
							}

						} catch (Exception e) {
							if (loadListner!=null)
							loadListner.onLoadEnd(null);

						}
					} else {
						if (loadListner!=null)
						loadListner.onLoadEnd(null);

					}
				}
			});
			manager.getDeptTree();

		} else {
			if (loadListner!=null)
			loadListner.onLoadEnd(tree);
		}
	}

	public static void setOnLoadListener(OnLoadListener onLoadListener) {
		// Only one listener is kept, so a later call replaces it, even for a load already under
		// way.
		loadListner = onLoadListener;
	}

	public interface OnLoadListener {
		void onLoadEnd(DeptTree tree);
	}

	public static void getDept(ArrayList<OrganizeBean.DeptBean> bean) {
		for (OrganizeBean.DeptBean bean1 : bean) {
			// A repeated deptId replaces the earlier entry, and children are added depth first
			// after their parent.
			maps.put(bean1.deptId, bean1);
			if (bean1.subDepts != null && !bean1.subDepts.isEmpty())
				getDept(bean1.subDepts);

		}
	}

	// Walks up the parent chain, collecting each superior department
	private static void loadSup(OrganizeBean.DeptBean dept) {
		if (dept == null || !maps.containsKey(dept.superDeptId)) ;
		else {
			// The walk ends at the top, or at a superior missing from maps.
			supDept.add(maps.get(dept.superDeptId));
			loadSup(maps.get(dept.superDeptId));

		}
	}

	public static void getSup(OrganizeBean.DeptBean bean) {
		// Clearing first keeps results of earlier calls from piling up, and the list runs nearest
		// superior first, e.g. team, then division, then root.
		supDept.clear();
		loadSup(bean);

	}

	/**
	 * Linear scan over maps, so with duplicate names the match depends on HashMap order, and an
	 * unknown name gives the empty string; dept must not be null.
	 */
	public static String getDeptId(String dept) {
		for (OrganizeBean.DeptBean bean : maps.values()) {
			if (dept.equals(bean.name))
				return bean.deptId;
		}
		return "";
	}

	public static DeptTree getInstance() {
		return instance;
	}
}
