package net.cylalix.app.eyu.ui.article.moudle;

/** A page of articles. */
public class ArticleListResult extends PageResult<ArticleDetail> {
}
