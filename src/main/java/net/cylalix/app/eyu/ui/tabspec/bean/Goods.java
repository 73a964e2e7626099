/*
 * A greenDAO entity whose only column is its auto-incremented Long key, with two constructors and
 * a getter and setter.
 */
package net.cylalix.app.eyu.ui.tabspec.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "GOODS" (greenDAO 3).
 */
@Entity
public class Goods implements java.io.Serializable {

    /**
     * With autoincrement, a null _id lets greenDAO assign the next key on insert.
     */
    @Id(autoincrement = true)
    private Long _id;

    public Goods() {
    }

    public Goods(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
