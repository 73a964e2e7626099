/*
 * Holds only an auto-incremented database key, null until assigned; the two constructors build the
 * entity empty or with a key already known.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "SAMPLE_BEAN" (greenDAO 3).
 */
@Entity
public class SampleBean implements java.io.Serializable {

    /**
     * With autoincrement, greenDAO assigns the key on insert while _id is null.
     */
    @Id(autoincrement = true)
    private Long _id;

    public SampleBean() {
    }

    public SampleBean(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
