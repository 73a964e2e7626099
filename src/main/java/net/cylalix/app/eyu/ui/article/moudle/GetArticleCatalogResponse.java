package net.cylalix.app.eyu.ui.article.moudle;

/** The answer with the article categories. */
public class GetArticleCatalogResponse extends BaseResult {
	private ArticleCatalogResult result;

	public ArticleCatalogResult getResult() {
		return result;
	}
}
