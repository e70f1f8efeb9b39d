/*
 * Implemented by the activities and services that own a Log; Log reads logIsDebug on every logE.
 */
package com.bravalor.jokerly.exception;

import android.app.Activity;

/**
 * What a class that logs through {@link Log} tells about itself.
 */
public interface LogInterface {

	/** The activity behind the logger, or null for a service. */
	Activity getActivity();

	/** true to have logE lines written. */
	boolean logIsDebug();

	boolean logIsPeriodic();
}
