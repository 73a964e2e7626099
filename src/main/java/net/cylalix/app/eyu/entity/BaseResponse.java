package net.cylalix.app.eyu.entity;

/**
 * The plain answer of the backend: {"result":"000000","desc":..}.
 */
public class BaseResponse {
	private String result;
	private String desc;

	public String getResult() {
		return result;
	}

	public String getDesc() {
		return desc;
	}
}
