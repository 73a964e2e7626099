package net.cylalix.app.eyu.ui.article.moudle;

/** An answer with only code ("000000" is success) and message. */
public class BaseResult {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
