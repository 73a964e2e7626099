package net.cylalix.app.eyu.ui.article.moudle;

import edu.whty.net.article.models.Article;

import java.util.List;

/** A template article: its content is the list of blocks (image and text). */
public class TemplateArticleRequest extends BaseArticleRequest {
	private List<Article> content;

	public void setContent(List<Article> content) {
		this.content = content;
	}
}
