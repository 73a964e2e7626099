package net.cylalix.app.eyu.recast.module.resource.bean.requestbody;

/**
 * Asks for a resource's preview (play) address.
 */
public class GetPlayPrevAndThumbUrlBody {
	private String resId;

	public GetPlayPrevAndThumbUrlBody(String resId) {
		this.resId = resId;
	}
}
