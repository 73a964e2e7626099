package net.cylalix.app.eyu.ui.article.api;

/**
 * Retrofit API of articles (ArticleDetail, music, catalog); its calls come with the screens that use them.
 */
public interface ArticleService {
}
