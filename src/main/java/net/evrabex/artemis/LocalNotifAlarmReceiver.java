package net.evrabex.artemis;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the local notification when its alarm fires; subclasses override the activity and icon
 * hooks.
 */
public class LocalNotifAlarmReceiver extends BroadcastReceiver {

	/**
	 * Called when a scheduled local notification alarm fires; shows the notification
	 */
	@Override
	public void onReceive( Context 	 	 	 	_context,
							Intent  	 	 	_intent) {
		NotificationManager notifManager;
		notifManager = (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

		// Creation de l'Intent qui va etre lance par la notif quand on clique dessus
		Intent app_intent = new Intent(_context, getActivityClass());
		// Brings the existing activity instance to the front instead of stacking a new one.
		app_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, which is updated in place.
		PendingIntent contentIntent = PendingIntent.getActivity(_context, 0, app_intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// Recuperation des messages de la notification
		Bundle notif_data = _intent.getExtras();
		// The alarm intent must carry extras with "title" and "message".
		String title = notif_data.getString("title");
		String message = notif_data.getString("message");
		
		// Creation de la notification
		Notification notification = null;
		// The icon comes from getNotificationIcon, which is 0 unless a subclass overrides it.
		notification = new Notification(getNotificationIcon(), message, System.currentTimeMillis());
		notification.setLatestEventInfo(_context, title, message, contentIntent);
		// The notification is dismissed when tapped; id 1 below makes each one replace the last.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Affichage de la notification
		notifManager.notify( 1, notification );
	}

	
	// =============================================================================================
	// GetActivityClass
	// =============================================================================================
	protected Class<? extends Activity> getActivityClass() {
        return MobiActivity.class;
    }

	// =============================================================================================
	// GetNotificationIcon
	// =============================================================================================
	protected int getNotificationIcon() {
        return 0;
    }

}
