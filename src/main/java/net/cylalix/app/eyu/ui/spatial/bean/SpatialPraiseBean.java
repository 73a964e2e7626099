/*
 * Adds only a database key to BaseCommit's fields, plus a static paserList that turns the praise
 * or forward array of the answer into beans, each read by BaseCommit.read.
 */
package net.cylalix.app.eyu.ui.spatial.bean;

import net.cylalix.app.eyu.ui.tabspec.bean.BaseCommit;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "SPATIAL_PRAISE_BEAN" (greenDAO 3). A person who praised (or
 * forwarded) a post.
 */
@Entity
public class SpatialPraiseBean extends BaseCommit {

    @Id(autoincrement = true)
    private Long _id;

    public SpatialPraiseBean() {
    }

    public SpatialPraiseBean(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public static List<SpatialPraiseBean> paserList(JSONArray array) throws JSONException {
        List<SpatialPraiseBean> list = new ArrayList<SpatialPraiseBean>();
        // A null array yields an empty list; any element that is not a JSON object throws
        // JSONException, and the list built so far is lost.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new SpatialPraiseBean().<SpatialPraiseBean>read(array.getJSONObject(i)));
        }
        return list;
    }
}
