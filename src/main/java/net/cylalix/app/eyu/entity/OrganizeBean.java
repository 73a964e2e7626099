package net.cylalix.app.eyu.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** An organisation's departments. */
public class OrganizeBean {
	/** A department and those under it; superDeptId is "" at the top. */
	public static class DeptBean implements Serializable {
		public String deptId;
		public String name;
		public String superDeptId;
		public ArrayList<DeptBean> subDepts;
	}
}
