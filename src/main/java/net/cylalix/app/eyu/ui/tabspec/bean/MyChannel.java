package net.cylalix.app.eyu.ui.tabspec.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "MY_CHANNEL" (greenDAO 3).
 */
@Entity
public class MyChannel implements java.io.Serializable {

    @Id(autoincrement = true)
    private Long _id;

    public MyChannel() {
    }

    public MyChannel(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
