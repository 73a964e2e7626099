package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import com.google.gson.JsonObject;

import java.util.HashMap;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API of the space's news feed (posts, "动态"), on HttpActions.SPATIAL. Every answer
 * has code ("000000" = done) and message.
 */
public interface DongTaiService {
	/** The posts of a class, newest first ({classid, personId, mine "1": only the person's}): list. */
	@POST("dongtai/list")
	Flowable<JsonObject> getDongTaiList(@Body HashMap<String, Object> params);

	/** A post's comments (with their replies), praises and forwards: comment, praise, forward, each {count, list}. */
	@POST("dongtai/comment/list")
	Flowable<JsonObject> getComment(@Body HashMap<String, Object> params);

	/** A comment ({id, startid "0"}) or a reply ({id, startid: the comment}): data, the new row. */
	@POST("dongtai/comment/add")
	Flowable<JsonObject> sendComment(@Body HashMap<String, Object> params);

	@POST("dongtai/praise")
	Flowable<JsonObject> sendPraise(@Body HashMap<String, Object> params);

	@POST("dongtai/praise/cancel")
	Flowable<JsonObject> cancelPraise(@Body HashMap<String, Object> params);

	/** The post forwarded into the person's own space. */
	@POST("dongtai/forward")
	Flowable<JsonObject> sendForward(@Body HashMap<String, Object> params);
}
