package net.cylalix.app.eyu.ui.tabspec.serviceapi;

import java.util.HashMap;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.RedFlower;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit API of red flowers and work counts, on the user's AMS server.
 */
public interface FlowerService {
	/** {userid}: the flowers given to the student. */
	@POST("flower/count")
	Flowable<RedFlower> getFlowerCount(@Body HashMap<String, Object> params);

	/** {params: {personId}}: the student's work to do (data, a number). */
	@POST("work/count")
	Flowable<CommonBean> getWorkCount(@Body HashMap<String, Object> params);
}
