package net.cylalix.app.eyu.ui.article.api;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleColumnResult;
import net.cylalix.app.eyu.ui.article.moudle.ArticleContributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.ArticleListResult;
import net.cylalix.app.eyu.ui.article.moudle.BaseResult;
import net.cylalix.app.eyu.ui.article.moudle.ContributeArticle;
import net.cylalix.app.eyu.ui.article.moudle.MusicListResponse;
import net.cylalix.app.eyu.ui.article.moudle.EditArticleAttributeRequest;
import net.cylalix.app.eyu.ui.article.moudle.GetArticleCatalogResponse;
import net.cylalix.app.eyu.ui.article.moudle.PageResult;
import net.cylalix.app.eyu.ui.article.moudle.PostArticleRequest;
import net.cylalix.app.eyu.ui.article.moudle.SubmitArticleResult;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialPostPhotoBean;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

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

	/** The article of the id. */
	@GET("article/detail")
	Flowable<HashMap<String, Object>> getArticleDetail(@Query("id") String id);

	/** The background-music library: categories of tracks. */
	@GET("article/music")
	Flowable<MusicListResponse> getMusicList();
	/** A picture of an article (multipart personId, file): {fileSrc} under HttpActions.ARTICLE. */
	@Multipart
	@POST("article/photo")
	Flowable<SpatialPostPhotoBean> uploadPostPhoto(@Part MultipartBody.Part personId, @Part MultipartBody.Part file);

	/**
	 * A new article (no id): {code, message, result: {info: {id}}}. The bodies of these three are
	 * BaseArticleRequests, typed Object so that Gson writes the subclass's fields (the content).
	 */
	@POST("article/submit")
	Flowable<SubmitArticleResult> submitArticle(@Body Object request);

	/** The article of the id (a new one when it has none), published. */
	@POST("article/edit")
	Flowable<SubmitArticleResult> editArticle(@Body Object request);

	/** A draft (its draftid, or a new one): {code, result: {id}}. */
	@POST("article/draft")
	Flowable<HashMap<String, Object>> submitDraft(@Body Object request);

	/** {id, userid}: the user's article or draft goes. */
	@POST("article/delete")
	Flowable<BaseResult> delArticle(@Body PostArticleRequest request);

	/** The article categories. */
	@GET("article/catalog")
	Flowable<GetArticleCatalogResponse> getArticleCatalogList();

	@POST("article/attribute")
	Flowable<BaseResult> updateAttribute(@Body EditArticleAttributeRequest request);

	/** Step 1 {type, typeid}: the columns of the class or school; step 2: the article goes to one. */
	@POST("article/contribute")
	Flowable<ArticleColumnResult> loadColumnList(@Body ArticleContributeRequest request);
}
