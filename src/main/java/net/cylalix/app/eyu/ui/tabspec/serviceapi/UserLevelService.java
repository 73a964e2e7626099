package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.tabspec.bean.UserLevel;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API of the user's level, on the space server: {userid, usertype}.
 */
public interface UserLevelService {
	@POST("level")
	Flowable<UserLevel> getUserLevel(@Body HashMap<String, Object> params);
}
