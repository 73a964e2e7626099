package net.cylalix.app.eyu.ui.article.moudle;

import edu.whty.net.article.models.ArticleCatalog;

import java.util.List;

/** The categories: top ones (parentid 0) and their children. */
public class ArticleCatalogResult {
	private List<ArticleCatalog> list;

	public List<ArticleCatalog> getList() {
		return list;
	}
}
