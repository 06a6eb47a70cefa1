package com.garnovex.book;

/** A simple result callback.
 */
public abstract class ResultCallback {
	/** Handle the normal data response. */
	abstract public void onData(ApiResponse data);

	/** Handle the batch data response. */
	abstract public void onBatch(RenrenResponse batch);

	/** Handle an error. */
	abstract public void onError(Throwable error);
}
