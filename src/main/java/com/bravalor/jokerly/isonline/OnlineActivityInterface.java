/*
 * Lets OnlineReceiver and OnlineGeneral reach an activity: the receiver calls onlineExecute, and
 * OnlineGeneral reports the state and its popup back through the other methods.
 */
package com.bravalor.jokerly.isonline;

import android.app.Activity;

import com.bravalor.jokerly.JokerlyApplication;

/**
 * An activity followed by the online monitoring.
 */
public interface OnlineActivityInterface {

	Activity getActivity();

	JokerlyApplication getCustomApplication();

	/** New online state, given by OnlineGeneral.executeAction. */
	void onlineUpdateValue(boolean isOnline);

	/** Called by an OnlineReceiver on each state it hears. */
	void onlineExecute(OnlineReceiverInterface onlineReceiver);

	/** Called by OnlineGeneral each time it shows or hides the not-connected popup. */
	void onlineShowPopUp();
}
