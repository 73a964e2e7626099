/*
 * A greenDAO entity whose only column is the auto-incrementing Long key _id; it is Serializable,
 * so it can travel in an Intent extra.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "CATEGORY" (greenDAO 3).
 */
@Entity
public class Category implements java.io.Serializable {

    @Id(autoincrement = true)
    private Long _id;

    public Category() {
    }

    public Category(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
