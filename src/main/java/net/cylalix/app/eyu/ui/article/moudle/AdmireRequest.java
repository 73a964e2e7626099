package net.cylalix.app.eyu.ui.article.moudle;

/** The request of a user's cloud-coin account. */
public class AdmireRequest {
	public String userId;
}
