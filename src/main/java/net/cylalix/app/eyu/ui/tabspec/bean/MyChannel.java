package net.cylalix.app.eyu.ui.tabspec.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * Entity mapped to table "MY_CHANNEL" (greenDAO 3): one micro app of the home tab, or a section
 * header of the app manager (channelType 0 header, 1 one of "my apps", 2 an app of a section).
 * Two channels are equal when id and name are.
 */
@Entity
public class MyChannel implements java.io.Serializable, Cloneable, Comparable<MyChannel> {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    public Long _id;
    public String id;
    public String name;
    public String logourl;
    public String appportalurl;
    /** The badge: the unread app message's content, or "native_820" (class circle); "" none. */
    public String content;
    /** "0" one of the user's apps, "2" not. */
    public String personClassify;
    public String logosize;
    public String istop;
    public String isdefault;
    public String orgaid;
    public String platformcode;
    public String classify;
    public String sourceid;
    public int resId;
    public int appseq;
    public int channelType;
    public int isFix;

    public MyChannel() {
    }

    public String getName() {
        return name;
    }

    public void setIsFix(int isFix) {
        this.isFix = isFix;
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** By appseq. */
    @Override
    public int compareTo(MyChannel o) {
        return appseq < o.appseq ? -1 : appseq == o.appseq ? 0 : 1;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MyChannel)) {
            return false;
        }
        MyChannel c = (MyChannel) o;
        return (id == null ? c.id == null : id.equals(c.id)) && (name == null ? c.name == null : name.equals(c.name));
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return name;
    }
}
