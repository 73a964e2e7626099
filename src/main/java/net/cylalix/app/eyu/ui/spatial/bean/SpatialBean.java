package net.cylalix.app.eyu.ui.spatial.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "SPATIAL_BEAN" (greenDAO 3). A post ("动态") of a person's space: who
 * wrote what when, its counts, and whether the user has praised it (the space's JSON names).
 */
@Entity
public class SpatialBean implements java.io.Serializable {

    @Id(autoincrement = true)
    private Long _id;

    public String id;
    public String userId;
    public String userName;
    public String content;
    public String pubDate;
    public int commentNum;
    public int praiseNum;
    public int forwardNum;
    public boolean praised;
    @Transient
    public List<SpatialCommentBean> commentList = new ArrayList<SpatialCommentBean>();

    public SpatialBean() {
    }

    public SpatialBean(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
