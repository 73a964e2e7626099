package net.cylalix.app.eyu.ui.spatial.bean;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to a comment of a post (startid: the comment's id).
 */
public class SpatialCommentChildBean extends BaseCommit {
    /** The reply of the JSON text, or null when it is not one. */
    public static SpatialCommentChildBean paserBean(String json) {
        try {
            return new SpatialCommentChildBean().read(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
