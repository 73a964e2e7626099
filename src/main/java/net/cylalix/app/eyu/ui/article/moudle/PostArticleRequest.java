package net.cylalix.app.eyu.ui.article.moudle;

/** A self-written ("post") article: its content is HTML. */
public class PostArticleRequest extends BaseArticleRequest {
	private String content;
	private String tags;
	private String areacode;
	private String status;
	private String draftid;

	public void setContent(String content) {
		this.content = content;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDraftid(String draftid) {
		this.draftid = draftid;
	}
}
