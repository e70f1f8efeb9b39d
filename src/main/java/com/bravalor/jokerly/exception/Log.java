/*
 * The owner is asked again on each logE call, so its answer can change between calls. The static
 * methods never consult it.
 */
package com.bravalor.jokerly.exception;

/**
 * Logger of the SDK: logE writes only while its LogInterface says it is in debug. The static
 * methods write at once, like android.util.Log.
 */
public class Log {

	private LogInterface log;

	public Log(LogInterface log) {
		this.log = log;
	}

	public LogInterface getLog() {
		return log;
	}

	public void logE(String tag, String message) {
		// The level is always error, whatever the message.
		if (log.logIsDebug()) {
			android.util.Log.e(tag, message);
		}
	}

	public static void d(String tag, String message) {
		android.util.Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}

	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}
}
