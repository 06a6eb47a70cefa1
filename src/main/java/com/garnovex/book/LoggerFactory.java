/*
 * Hands every caller the same Logger, built once when the class loads.
 */
package com.garnovex.book;

public final class LoggerFactory {
	private static final Logger logger = new Logger(
			"MobeeBook");

	public static Logger getLogger() {
		return logger;
	}
}
