/*
 * Holds one article record as plain fields, almost all of them Strings, and lets it travel in an
 * Android Parcel and be classed by the HarvestInterface type codes. Values come in through the
 * full constructor, through the setters, or through the no-arg constructor followed by CREATOR's
 * direct field writes. writeToParcel and CREATOR.createFromParcel must touch the same String
 * fields in the same order. draftId, create_time, itemType, content, articleList, cover and music
 * are left out of the parcel, so an unparceled copy has them null, zero or at their defaults.
 * getItemType turns the public itemType into the code that callers read.
 */
package net.cylalix.app.eyu.ui.article.moudle;

import android.os.Parcel;
import android.os.Parcelable;

import edu.whty.net.article.models.Music;

import java.util.List;

public class ArticleDetail implements HarvestInterface, Parcelable {

	/**
	 * Boxed, so it can be null; the full constructor sets it but the parcel does not carry it, so
	 * a copy rebuilt by CREATOR has it null.
	 */
	private Long draftId;
	/**
	 * This and every String field down to app_offset, except the transient content, are written to
	 * and read from the parcel in exactly this declaration order; a new field must go in at the
	 * same position in both writeToParcel and createFromParcel.
	 */
	private String id;
	private String userid;
	private String username;
	private String organizationid;
	private String title;
	private String article_content;
	private String categoryid;
	private String publishid;
	private String parentid;
	private String paperid;
	private String copyid;
	private String copy_userid;
	private String copy_username;
	private String type;
	private String external_type;
	private String tags;
	private String datetime;
	private String updatetime;
	private String searchtime;
	private String status;
	private String copy_status;
	private String comment_status;
	/**
	 * The counts are held as Strings and never parsed here, so any caller that needs a number must
	 * parse it and handle null or non-numeric text itself.
	 */
	private String comment_count;
	private String view_count;
	private String like_count;
	private String copy_count;
	private String favorite_count;
	private String child_count;
	private String resource;
	private String istop;
	private String isdel;
	private String reply_status;
	private String operate;
	private String issnspost;
	private String isPrivate;
	private String credit;
	private String experience;
	private String password;
	private String studyphase;
	private String majorsubjectname;
	private String usertype;
	private String platformCode;
	private String shareid;
	private String commendlevel;
	private String areacode;
	private String hasPicture;
	private String issharepost;
	private String templateid;
	private String musicid;
	private String categorytitle;
	private String cover_image;
	private String musicname;
	/**
	 * The only primitive field, and it is not parceled, so it reads back as 0 after
	 * createFromParcel.
	 */
	private long create_time;
	private String app_offset;
    /**
     * content and articleList are transient, so serializers that honor the modifier skip them;
     * neither is written to the parcel either.
     */
    private transient String content;
    private transient List<edu.whty.net.article.models.Article> articleList;

    /**
     * Public and mutable, so callers set it directly; it is not parceled, so a rebuilt copy is
     * back at TYPE_TAB0_HEADER whatever the original was set to.
     */
    public int itemType = HarvestInterface.TYPE_TAB0_HEADER;
    /**
     * The default TYPE_TAB0_HEADER (0) reports TYPE_CUSTOM (1), an ordinary article; any other
     * code set (TYPE_CAOGAO for a draft row) is reported as it is.
     */
    @Override
    public int getItemType() {
        return itemType == HarvestInterface.TYPE_TAB0_HEADER ? HarvestInterface.TYPE_CUSTOM : itemType;
    }

	/**
	 * Leaves every field at its Java default; CREATOR relies on it and then fills the String
	 * fields itself.
	 */
	public ArticleDetail() {
	}

	/**
	 * Takes every parceled field plus draftId and create_time, in declaration order from draftId
	 * to app_offset, but not content, articleList, cover, music or itemType; with over fifty
	 * positional Strings, a swapped pair of arguments still compiles, so callers must match the
	 * order against the field list.
	 */
	public ArticleDetail(Long draftId, String id, String userid, String username, String organizationid, String title,
						 String article_content, String categoryid, String publishid, String parentid, String paperid,
						 String copyid, String copy_userid, String copy_username, String type, String external_type,
						 String tags, String datetime, String updatetime, String searchtime, String status,
						 String copy_status, String comment_status, String comment_count, String view_count,
						 String like_count, String copy_count, String favorite_count, String child_count, String resource,
						 String istop, String isdel, String reply_status, String operate, String issnspost,
						 String isPrivate, String credit, String experience, String password, String studyphase,
						 String majorsubjectname, String usertype, String platformCode, String shareid, String commendlevel,
						 String areacode, String hasPicture, String issharepost, String templateid, String musicid,
						 String categorytitle, String cover_image, String musicname, long create_time, String app_offset) {
		this.draftId = draftId;
		this.id = id;
		this.userid = userid;
		this.username = username;
		this.organizationid = organizationid;
		this.title = title;
		this.article_content = article_content;
		this.categoryid = categoryid;
		this.publishid = publishid;
		this.parentid = parentid;
		this.paperid = paperid;
		this.copyid = copyid;
		this.copy_userid = copy_userid;
		this.copy_username = copy_username;
		this.type = type;
		this.external_type = external_type;
		this.tags = tags;
		this.datetime = datetime;
		this.updatetime = updatetime;
		this.searchtime = searchtime;
		this.status = status;
		this.copy_status = copy_status;
		this.comment_status = comment_status;
		this.comment_count = comment_count;
		this.view_count = view_count;
		this.like_count = like_count;
		this.copy_count = copy_count;
		this.favorite_count = favorite_count;
		this.child_count = child_count;
		this.resource = resource;
		this.istop = istop;
		this.isdel = isdel;
		this.reply_status = reply_status;
		this.operate = operate;
		this.issnspost = issnspost;
		this.isPrivate = isPrivate;
		this.credit = credit;
		this.experience = experience;
		this.password = password;
		this.studyphase = studyphase;
		this.majorsubjectname = majorsubjectname;
		this.usertype = usertype;
		this.platformCode = platformCode;
		this.shareid = shareid;
		this.commendlevel = commendlevel;
		this.areacode = areacode;
		this.hasPicture = hasPicture;
		this.issharepost = issharepost;
		this.templateid = templateid;
		this.musicid = musicid;
		this.categorytitle = categorytitle;
		this.cover_image = cover_image;
		this.musicname = musicname;
		this.create_time = create_time;
		this.app_offset = app_offset;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the String fields one after another with no tags between them, so the reader can tell
	 * them apart only by position; flags is not used. Parcel.writeString accepts null, so unset
	 * fields travel as null and come back as null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The first value written has to be the first value read, because createFromParcel assigns
		// id from its first readString.
		dest.writeString(this.id);
		dest.writeString(this.userid);
		dest.writeString(this.username);
		dest.writeString(this.organizationid);
		dest.writeString(this.title);
		dest.writeString(this.article_content);
		dest.writeString(this.categoryid);
		dest.writeString(this.publishid);
		dest.writeString(this.parentid);
		dest.writeString(this.paperid);
		dest.writeString(this.copyid);
		dest.writeString(this.copy_userid);
		dest.writeString(this.copy_username);
		dest.writeString(this.type);
		dest.writeString(this.external_type);
		dest.writeString(this.tags);
		dest.writeString(this.datetime);
		dest.writeString(this.updatetime);
		dest.writeString(this.searchtime);
		dest.writeString(this.status);
		dest.writeString(this.copy_status);
		dest.writeString(this.comment_status);
		dest.writeString(this.comment_count);
		dest.writeString(this.view_count);
		dest.writeString(this.like_count);
		dest.writeString(this.copy_count);
		dest.writeString(this.favorite_count);
		dest.writeString(this.child_count);
		dest.writeString(this.resource);
		dest.writeString(this.istop);
		dest.writeString(this.isdel);
		dest.writeString(this.reply_status);
		dest.writeString(this.operate);
		dest.writeString(this.issnspost);
		dest.writeString(this.isPrivate);
		dest.writeString(this.credit);
		dest.writeString(this.experience);
		dest.writeString(this.password);
		dest.writeString(this.studyphase);
		dest.writeString(this.majorsubjectname);
		dest.writeString(this.usertype);
		dest.writeString(this.platformCode);
		dest.writeString(this.shareid);
		dest.writeString(this.commendlevel);
		dest.writeString(this.areacode);
		dest.writeString(this.hasPicture);
		dest.writeString(this.issharepost);
		dest.writeString(this.templateid);
		dest.writeString(this.musicid);
		dest.writeString(this.categorytitle);
		dest.writeString(this.cover_image);
		dest.writeString(this.musicname);
		// app_offset closes the sequence; a field added before it here but not at the same spot in
		// createFromParcel shifts every later read by one, so app_offset would receive the new
		// field's value and the new value's neighbour would go unread.
		dest.writeString(this.app_offset);
	}

    /**
     * Android finds this by the exact name CREATOR when reading ArticleDetail from a Parcel, so it
     * has to stay public, static and named this way.
     */
    public static final Creator<ArticleDetail> CREATOR = new Creator<ArticleDetail>() {
		@Override
		public ArticleDetail createFromParcel(Parcel source) {
			ArticleDetail articleDetail = new ArticleDetail();
			articleDetail.id = source.readString();
			articleDetail.userid = source.readString();
			articleDetail.username = source.readString();
			articleDetail.organizationid = source.readString();
			articleDetail.title = source.readString();
			articleDetail.article_content = source.readString();
			articleDetail.categoryid = source.readString();
			articleDetail.publishid = source.readString();
			articleDetail.parentid = source.readString();
			articleDetail.paperid = source.readString();
			articleDetail.copyid = source.readString();
			articleDetail.copy_userid = source.readString();
			articleDetail.copy_username = source.readString();
			articleDetail.type = source.readString();
			articleDetail.external_type = source.readString();
			articleDetail.tags = source.readString();
			articleDetail.datetime = source.readString();
			articleDetail.updatetime = source.readString();
			articleDetail.searchtime = source.readString();
			articleDetail.status = source.readString();
			articleDetail.copy_status = source.readString();
			articleDetail.comment_status = source.readString();
			articleDetail.comment_count = source.readString();
			articleDetail.view_count = source.readString();
			articleDetail.like_count = source.readString();
			articleDetail.copy_count = source.readString();
			articleDetail.favorite_count = source.readString();
			articleDetail.child_count = source.readString();
			articleDetail.resource = source.readString();
			articleDetail.istop = source.readString();
			articleDetail.isdel = source.readString();
			articleDetail.reply_status = source.readString();
			articleDetail.operate = source.readString();
			articleDetail.issnspost = source.readString();
			articleDetail.isPrivate = source.readString();
			articleDetail.credit = source.readString();
			articleDetail.experience = source.readString();
			articleDetail.password = source.readString();
			articleDetail.studyphase = source.readString();
			articleDetail.majorsubjectname = source.readString();
			articleDetail.usertype = source.readString();
			articleDetail.platformCode = source.readString();
			articleDetail.shareid = source.readString();
			articleDetail.commendlevel = source.readString();
			articleDetail.areacode = source.readString();
			articleDetail.hasPicture = source.readString();
			articleDetail.issharepost = source.readString();
			articleDetail.templateid = source.readString();
			articleDetail.musicid = source.readString();
			articleDetail.categorytitle = source.readString();
			articleDetail.cover_image = source.readString();
			articleDetail.musicname = source.readString();
			// Last read, mirroring the last write; reading stops here, leaving the parcel position
			// just past this object's data for whatever the caller reads next.
			articleDetail.app_offset = source.readString();
			return articleDetail;
		}

		@Override
		public ArticleDetail[] newArray(int size) {
			return new ArticleDetail[size];
		}
	};
    /**
     * Typed as Object and not transient, yet neither the constructor nor the parcel touches it; it
     * holds only what setCover stores.
     */
    private Object cover;

    /**
     * content is filled only by setContent and is a separate field from article_content, which the
     * constructor and the parcel carry.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored reference itself, so changes made to the returned list are seen by every
     * holder of this object.
     */
    public List<edu.whty.net.article.models.Article> getArticleList() {
        return articleList;
    }

    /**
     * Keeps the caller's list object, not a copy, and accepts null; the list does not survive
     * parceling.
     */
    public void setArticleList(List<edu.whty.net.article.models.Article> articleList) {
        this.articleList = articleList;
    }

    public Object getCover() {
        return cover;
    }

    public void setCover(Object cover) {
        this.cover = cover;
    }

    /**
     * Independent of musicid and musicname: setting one does not update the others, and this field
     * is not parceled.
     */
    private Music music;

    public Music getMusic() {
        return music;
    }

    public void setMusic(Music music) {
        this.music = music;
    }

    /**
     * Null for objects built by the no-arg constructor or by CREATOR unless setDraftId has run.
     */
    public Long getDraftId() {
		return draftId;
	}

	public void setDraftId(Long draftId) {
		this.draftId = draftId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOrganizationid() {
		return organizationid;
	}

	public void setOrganizationid(String organizationid) {
		this.organizationid = organizationid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticle_content() {
		return article_content;
	}

	public void setArticle_content(String article_content) {
		this.article_content = article_content;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getPublishid() {
		return publishid;
	}

	public void setPublishid(String publishid) {
		this.publishid = publishid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getCopyid() {
		return copyid;
	}

	public void setCopyid(String copyid) {
		this.copyid = copyid;
	}

	/**
	 * type is a plain String from the record and has no link to getItemType, which reads only
	 * itemType.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExternal_type() {
		return external_type;
	}

	public void setExternal_type(String external_type) {
		this.external_type = external_type;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getSearchtime() {
		return searchtime;
	}

	public void setSearchtime(String searchtime) {
		this.searchtime = searchtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCopy_status() {
		return copy_status;
	}

	public void setCopy_status(String copy_status) {
		this.copy_status = copy_status;
	}

	public String getComment_status() {
		return comment_status;
	}

	public void setComment_status(String comment_status) {
		this.comment_status = comment_status;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getLike_count() {
		return like_count;
	}

	public void setLike_count(String like_count) {
		this.like_count = like_count;
	}

	public String getCopy_count() {
		return copy_count;
	}

	public void setCopy_count(String copy_count) {
		this.copy_count = copy_count;
	}

	public String getFavorite_count() {
		return favorite_count;
	}

	public void setFavorite_count(String favorite_count) {
		this.favorite_count = favorite_count;
	}

	public String getChild_count() {
		return child_count;
	}

	public void setChild_count(String child_count) {
		this.child_count = child_count;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public String getReply_status() {
		return reply_status;
	}

	public void setReply_status(String reply_status) {
		this.reply_status = reply_status;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getIssnspost() {
		return issnspost;
	}

	public void setIssnspost(String issnspost) {
		this.issnspost = issnspost;
	}

	public String getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getExperience() {
		return experience;
	}

	public void setExperience(String experience) {
		this.experience = experience;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getStudyphase() {
		return studyphase;
	}

	public void setStudyphase(String studyphase) {
		this.studyphase = studyphase;
	}

	public String getMajorsubjectname() {
		return majorsubjectname;
	}

	public void setMajorsubjectname(String majorsubjectname) {
		this.majorsubjectname = majorsubjectname;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public void setPlatformCode(String platformCode) {
		this.platformCode = platformCode;
	}

	public String getShareid() {
		return shareid;
	}

	public void setShareid(String shareid) {
		this.shareid = shareid;
	}

	public String getCommendlevel() {
		return commendlevel;
	}

	public void setCommendlevel(String commendlevel) {
		this.commendlevel = commendlevel;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getHasPicture() {
		return hasPicture;
	}

	public void setHasPicture(String hasPicture) {
		this.hasPicture = hasPicture;
	}

	public String getIssharepost() {
		return issharepost;
	}

	public void setIssharepost(String issharepost) {
		this.issharepost = issharepost;
	}

	public String getTemplateid() {
		return templateid;
	}

	public void setTemplateid(String templateid) {
		this.templateid = templateid;
	}

	public String getMusicid() {
		return musicid;
	}

	public void setMusicid(String musicid) {
		this.musicid = musicid;
	}

	public String getCategorytitle() {
		return categorytitle;
	}

	public void setCategorytitle(String categorytitle) {
		this.categorytitle = categorytitle;
	}

	public String getCover_image() {
		return cover_image;
	}

	public void setCover_image(String cover_image) {
		this.cover_image = cover_image;
	}

	public String getMusicname() {
		return musicname;
	}

	public void setMusicname(String musicname) {
		this.musicname = musicname;
	}

	/**
	 * 0 unless set through the full constructor or setCreate_time; parceling drops it.
	 */
	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public String getApp_offset() {
		return app_offset;
	}

	public void setApp_offset(String app_offset) {
		this.app_offset = app_offset;
	}

	/**
	 * These two accessors sit at the end of the class, but their fields are parceled right after
	 * copyid and before type.
	 */
	public String getCopy_userid() {
		return copy_userid;
	}

	public void setCopy_userid(String copy_userid) {
		this.copy_userid = copy_userid;
	}

	public String getCopy_username() {
		return copy_username;
	}

	public void setCopy_username(String copy_username) {
		this.copy_username = copy_username;
	}
}
