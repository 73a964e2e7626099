package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.tabspec.AdBean;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.MainAppResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API of the home tab's micro apps (on HttpActions.HOME_APP): the user's apps, their
 * adverts, and saving which apps are the user's and in which order.
 */
public interface MicroAppService {
	@POST("list")
	Flowable<MainAppResponse> getMainData(@Body HashMap<String, Object> params);

	@POST("adverts")
	Flowable<AdBean> getAdData(@Body HashMap<String, Object> params);

	@POST("saveApp")
	Flowable<CommonBean> saveApp(@Body HashMap<String, Object> params);
}
