package net.cylalix.app.eyu.recast.module.resource.bean.responsebody;

/**
 * The answer of a CMS gateway request: code "000000" is success, else message says why.
 */
public class BaseResponseResult {
	private String code;
	private String message;

	public boolean isSuccess() {
		return "000000".equals(code);
	}

	public String getMessage() {
		return message;
	}
}
