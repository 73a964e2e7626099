package net.cylalix.app.eyu.recast.http.subscriber;

import android.util.Log;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Takes every item of a Flowable and hands it to doOnNext; errors are logged.
 */
public abstract class BaseSubscriber<T> implements Subscriber<T> {

	@Override
	public void onSubscribe(Subscription s) {
		s.request(Long.MAX_VALUE);
	}

	@Override
	public void onNext(T t) {
		doOnNext(t);
	}

	public abstract void doOnNext(T t);

	@Override
	public void onError(Throwable t) {
		Log.e("BaseSubscriber", "request failed", t);
	}

	@Override
	public void onComplete() {
	}
}
