/*
 * Tagged wrapper over android.util.Log in which only info writes output. Each message is prefixed
 * with the caller's thread id, file and line when a caller frame is found.
 */
package com.garnovex.book;

import android.util.Log;

/** Only info messages are written; the other levels are no-ops. */
public final class Logger {
	private static boolean verbose = false;
	private static int logLevel = Log.VERBOSE;
	private String tag = "MobeeBook";

	public Logger() {
	}

	public Logger(String tag) {
		this.tag = tag;
	}

	/**
	 * Walks the current stack and skips native frames and frames of Thread and of this Logger
	 * class. The first remaining frame is the caller, or null comes back if every frame is
	 * skipped.
	 */
	private String callerLocation() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		if (stack != null) {
			for (StackTraceElement el : stack) {
				if (el.isNativeMethod()
						|| el.getClassName().equals(Thread.class.getName())
						|| el.getClassName().equals(this.getClass().getName())) {
					continue;
				} else {
					String lineno = "[" + Thread.currentThread().getId()
							+ ": " + el.getFileName() + ":" + el.getLineNumber()
							+ "]";
					return lineno;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	public final void logException(Exception ex) {
	}

	public final void trace(Object msg) {
	}

	public final void warn(Object msg) {
	}

	public final void info(Object msg) {
		// logLevel is only ever VERBOSE, which is below INFO, so this check always passes.
		if (logLevel <= Log.INFO) {
			String location = callerLocation();
			String text = location == null ? msg.toString() : location + " - " + msg;
			Log.i(tag, text);
		}
	}

	public final void debug(Object msg) {
	}

	public final void error(Object msg) {
	}

	public final void fine(Object msg) {
	}
}
