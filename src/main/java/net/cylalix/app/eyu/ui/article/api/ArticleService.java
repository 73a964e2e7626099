package net.cylalix.app.eyu.ui.article.api;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.ContributeArticle;
import net.cylalix.app.eyu.ui.article.moudle.PageResult;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API of articles (ArticleDetail, music, catalog) and of the cloud-coin account; the
 * article calls come with the screens that use them.
 */
public interface ArticleService {
	/** The user's coins: {result, data: {balance}}. */
	@POST("account/get")
	Flowable<HashMap<String, Object>> getUserAccount(@Body AdmireRequest request);

	// an article's detail screens (Studio/VideoDetailActivity), on the user's space:
	// {code ("000000" = done), message, result}

	/** The article's comments, newest first: result.list [{id, userid, username, content, datetime}]. */
	@POST("article/comment/list")
	Flowable<JsonObject> getCommentList(@Body HashMap<String, Object> params);

	/** A comment {id, userid, username, content}: result.info, the new comment. */
	@POST("article/comment/add")
	Flowable<JsonObject> addComment(@Body HashMap<String, Object> params);

	/** The user praises the article {id, userid, username}; once. */
	@POST("article/praise")
	Flowable<JsonObject> praiseArticle(@Body HashMap<String, Object> params);

	/** Collects the article {id, userid}, or drops it from the collection: result.collected. */
	@POST("article/collect")
	Flowable<JsonObject> collectArticle(@Body HashMap<String, Object> params);

	/** {userid, access_token, pagesize, page, keyword}: the articles whose titles hold the keyword. */
	@POST("article/search")
	Flowable<ArticleListResult> searchArticleList(@Body HashMap<String, Object> params);

	/** {userid, type (mine, favorite, friend, draft), pagesize, page}: the user's lists of articles. */
	@POST("article/list")
	Flowable<ArticleListResult> getArticleList(@Body HashMap<String, Object> params);

	/** {userid, pagesize, page}: what the user contributed to schools and classes. */
	@POST("article/contributions")
	Flowable<PageResult<ContributeArticle>> getContributeList(@Body HashMap<String, Object> params);
}
