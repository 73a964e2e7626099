/*
 * Holds one net-disk resource's file details as a greenDAO entity keyed by an auto-increment _id.
 * Most fields have a getter and a setter, but format, html4Path and the two thumbnail urls have
 * getters only. getResourceIcon maps the file extension to a drawable through ShareUtils. It is
 * Serializable, so a bean can be put into an Intent or Bundle.
 */
package net.cylalix.app.eyu.ui.netdisk.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import net.cylalix.app.eyu.ui.contact.share.ShareUtils;

/**
 * Entity mapped to table "RESOURCES_BEAN" (greenDAO 3).
 */
@Entity
public class ResourcesBean implements java.io.Serializable {

    /**
     * The key is a boxed Long, so a new bean can leave it null and have greenDAO assign the next
     * key on insert.
     */
    @Id(autoincrement = true)
    private Long _id;
    private String title;
    private String fileExt;
    private String format;
    /**
     * A primitive long, so a length that was never set reads as 0, not null.
     */
    private long fileLength;
    private String fileMd5;
    private String resId;
    private String fid;
    private String downUrl;
    private String html4Path;
    private String thumbnailUrl;
    private String imageThumbnailUrl;

    public ResourcesBean() {
    }

    public ResourcesBean(Long _id) {
        this._id = _id;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileExt() {
        return fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getFormat() {
        return format;
    }

    public String getHtml4Path() {
        return html4Path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getImageThumbnailUrl() {
        return imageThumbnailUrl;
    }

    /** The icon of the file's type (a drawable). */
    public int getResourceIcon() {
        // A null extension is passed on as "", so ShareUtils always gets a string; a ShareUtils
        // built with null is created just for this lookup.
        return new ShareUtils(null).getResourceIcon(fileExt == null ? "" : fileExt);
    }
}
