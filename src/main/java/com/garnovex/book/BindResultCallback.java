/*
 * Callback that reports, as one boolean, whether a bind took place.
 */
package com.garnovex.book;

public interface BindResultCallback {
	
	void onBindResult(final boolean isBind);
}
