/*
 * Each activity makes its own receiver, registers it while it should hear the state and
 * unregisters it afterwards. The state seen last stays readable through isOnline.
 */
package com.bravalor.jokerly.isonline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the online service's state broadcast for one activity, keeps the state and passes itself
 * to the activity's onlineExecute.
 */
public class OnlineReceiver extends BroadcastReceiver implements OnlineReceiverInterface {

	/** The id OnlineGeneral.executeAction handles. */
	static final int ID = 1;

	private OnlineActivityInterface activity;
	private boolean online;

	public OnlineReceiver(OnlineActivityInterface activity) {
		this.activity = activity;
	}

	/**
	 * Registered on the activity itself. Each register needs one unRegister, and unRegister
	 * without a prior register throws IllegalArgumentException.
	 */
	public void register() {
		activity.getActivity().registerReceiver(this,
				new IntentFilter(OnlineGeneral.CUSTOM_ACTION_ONLINE_RECEIVER));
	}

	public void unRegister() {
		activity.getActivity().unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra counts as offline.
		online = intent.getBooleanExtra(OnlineService.EXTRA_ONLINE, false);
		activity.onlineExecute(this);
	}

	@Override
	public int getId() {
		return ID;
	}

	@Override
	public boolean isOnline() {
		return online;
	}
}
