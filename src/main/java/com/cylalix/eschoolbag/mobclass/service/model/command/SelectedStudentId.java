package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * The PC's pick. isgroup is 1 when the list holds students (names are looked up by id), any other
 * value when it holds groups (their own names are shown).
 */
public class SelectedStudentId {
	private String selectedStudentId;
	private List<Item> list;
	private int isgroup;

	public String getSelectedStudentId() {
		return selectedStudentId;
	}

	public List<Item> getList() {
		return list;
	}

	public int getIsgroup() {
		return isgroup;
	}

	public static class Item {
		private String id;
		private String name;
		private int sex;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getSex() {
			return sex;
		}
	}
}
