/*
 * Adapts the commons-logging Log interface to android.util.Log. Each Object message goes through
 * String.valueOf, so a null message is logged as the text "null" instead of failing. Every
 * is...Enabled check returns true, so a caller's guard never skips building a message, and any
 * filtering is left to the platform log.
 */
package org.prinelix.wormhole.logging;

import org.apache.commons.logging.Log;

/**
 * The clients' default log: every level goes to android.util.Log under the tag "WORMHOLE"; fatal goes
 * out as error and trace as verbose.
 */
public class WormholeLog implements Log {

	private static final String TAG = "WORMHOLE";

	public WormholeLog() {
	}

	public void trace(Object message) {
		// Verbose is the platform's lowest level, so trace maps to it.
		android.util.Log.v(TAG, String.valueOf(message));
	}

	public void trace(Object message, Throwable t) {
		android.util.Log.v(TAG, String.valueOf(message), t);
	}

	public void debug(Object message) {
		android.util.Log.d(TAG, String.valueOf(message));
	}

	public void debug(Object message, Throwable t) {
		android.util.Log.d(TAG, String.valueOf(message), t);
	}

	public void info(Object message) {
		android.util.Log.i(TAG, String.valueOf(message));
	}

	public void info(Object message, Throwable t) {
		android.util.Log.i(TAG, String.valueOf(message), t);
	}

	public void warn(Object message) {
		android.util.Log.w(TAG, String.valueOf(message));
	}

	public void warn(Object message, Throwable t) {
		android.util.Log.w(TAG, String.valueOf(message), t);
	}

	public void error(Object message) {
		android.util.Log.e(TAG, String.valueOf(message));
	}

	public void error(Object message, Throwable t) {
		android.util.Log.e(TAG, String.valueOf(message), t);
	}

	public void fatal(Object message) {
		// fatal delegates to error, so the two levels cannot be told apart in the platform log.
		error(message);
	}

	public void fatal(Object message, Throwable t) {
		error(message, t);
	}

	public boolean isTraceEnabled() {
		return true;
	}

	public boolean isDebugEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public boolean isWarnEnabled() {
		return true;
	}

	public boolean isErrorEnabled() {
		return true;
	}

	public boolean isFatalEnabled() {
		return true;
	}
}
