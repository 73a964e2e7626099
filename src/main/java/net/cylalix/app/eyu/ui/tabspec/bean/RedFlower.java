package net.cylalix.app.eyu.ui.tabspec.bean;

/** The red flowers a student was given (FlowerService.getFlowerCount). */
public class RedFlower {
	public String code;
	public Data data;

	public static class Data {
		public int sumFlower;
	}
}
