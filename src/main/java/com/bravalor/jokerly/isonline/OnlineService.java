/*
 * Listens for the system connectivity broadcast from onCreate to onDestroy and turns each one into
 * its own broadcast carrying Connectivity.isConnected, which OnlineReceiver instances hear. Every
 * start command sends the current state as well, so starting the service again gives a new
 * listener the state at once.
 */
package com.bravalor.jokerly.isonline;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.bravalor.jokerly.utils.Connectivity;

/**
 * Broadcasts the connectivity state as OnlineGeneral.CUSTOM_ACTION_ONLINE_RECEIVER, with
 * EXTRA_ONLINE, when started and on each network change until it is stopped.
 */
public class OnlineService extends Service {

	public static final String EXTRA_ONLINE = "com.bravalor.jokerly.EXTRA_ONLINE";

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendState();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// This registration is paired with the unregister in onDestroy; both use the service as
		// context.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		sendState();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The service cannot be bound; it runs only through start and stop.
		return null;
	}

	private void sendState() {
		Intent state = new Intent(OnlineGeneral.CUSTOM_ACTION_ONLINE_RECEIVER);
		state.putExtra(EXTRA_ONLINE, Connectivity.isConnected(this));
		sendBroadcast(state);
	}
}
