package net.cylalix.app.eyu.ui.article.api;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.article.moudle.AdmireRequest;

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
}
