// Stand-in for Google Analytics v2's crash reporter: records an uncaught exception on the
// tracker, then hands it on to the handler it wraps.
package com.google.analytics.tracking.android;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
	private final Tracker tracker;
	private final Thread.UncaughtExceptionHandler next;

	public ExceptionReporter(Tracker tracker, GAServiceManager serviceManager,
			Thread.UncaughtExceptionHandler next) {
		// serviceManager is ignored; Google Analytics dispatches the crash hit with it.
		this.tracker = tracker;
		this.next = next;
	}

	public void uncaughtException(Thread thread, Throwable e) {
		tracker.send("exception " + thread.getName() + " " + e + " fatal");
		if (next != null) {
			next.uncaughtException(thread, e);
		}
	}
}
