/*
 * Builds comments from the space's JSON: paserList turns an array into beans and paserBean one
 * text, and both go through paser, which reads the comment's own fields with BaseCommit.read and
 * then each childList entry into a SpatialCommentChildBean reply.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "SPATIAL_COMMENT_BEAN" (greenDAO 3). A comment on a post, with its
 * replies (JSON "childList").
 */
@Entity
public class SpatialCommentBean extends BaseCommit {

    @Id(autoincrement = true)
    private Long _id;

    /**
     * Transient, so the replies live only in memory and are filled by paser, not by the database.
     */
    @Transient
    public List<SpatialCommentChildBean> replies = new ArrayList<SpatialCommentChildBean>();

    public SpatialCommentBean() {
    }

    public SpatialCommentBean(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public static List<SpatialCommentBean> paserList(JSONArray array) throws JSONException {
        List<SpatialCommentBean> list = new ArrayList<SpatialCommentBean>();
        // A null array gives an empty list; an element that is not a JSON object throws
        // JSONException, and the whole list is lost.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(paser(array.getJSONObject(i)));
        }
        return list;
    }

    /** The comment of the JSON text, or null when it is not one. */
    public static SpatialCommentBean paserBean(String json) {
        try {
            return paser(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    private static SpatialCommentBean paser(JSONObject o) throws JSONException {
        SpatialCommentBean bean = new SpatialCommentBean().read(o);
        // optJSONArray gives null when childList is missing or not an array, and the loop then
        // adds no replies.
        JSONArray children = o.optJSONArray("childList");
        for (int i = 0; children != null && i < children.length(); i++) {
            bean.replies.add(new SpatialCommentChildBean().<SpatialCommentChildBean>read(children.getJSONObject(i)));
        }
        return bean;
    }
}
