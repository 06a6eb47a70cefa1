package com.garnovex.book;

import android.os.Bundle;

/**
 * Deal with the call-backed messages.
 */
public class ResultHandler {

	/**
	 * @param param
	 *            : handle the received result sent by server
	 * @return whether this method has successfully handled the result
	 */
	public boolean handle(Bundle param) {
		// RequestCallback ignores this return value.
		return true;
	}
}
