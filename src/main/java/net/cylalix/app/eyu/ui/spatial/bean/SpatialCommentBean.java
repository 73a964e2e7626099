package net.cylalix.app.eyu.ui.spatial.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "SPATIAL_COMMENT_BEAN" (greenDAO 3).
 */
@Entity
public class SpatialCommentBean implements java.io.Serializable {

    @Id(autoincrement = true)
    private Long _id;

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
}
