package net.cylalix.app.eyu.ui.article.moudle;

/** A self-written ("post") article: its content is HTML. */
public class PostArticleRequest extends BaseArticleRequest {
	private String content;

	public void setContent(String content) {
		this.content = content;
	}
}
