/*
 * Declares one Retrofit call, a GET of area/getAllArea against the service's base URL, delivered
 * as a Flowable.
 */
package net.cylalix.app.eyu.ui.register_new.api;

import io.reactivex.Flowable;

import net.cylalix.app.eyu.ui.register_new.moudle.QueryAreaResponse;

import retrofit2.http.GET;

/**
 * The registration API on AAM_URL.
 */
public interface IRegisterService {
	@GET("area/getAllArea")
	Flowable<QueryAreaResponse> getAllArea();
}
