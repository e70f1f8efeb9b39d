/*
 * Fills in the two hooks that LocalNotifAlarmReceiver asks for: the activity a notification opens,
 * ZombieActivity, and the drawable resource used as its icon.
 */
package net.evrabex.zombietsunami;

import android.app.Activity;

import net.evrabex.artemis.LocalNotifAlarmReceiver;

/**
 * Shows the game's local notifications: they open ZombieActivity and carry the game's icon.
 */
public class ZombieLocalNotifAlarmReceiver extends LocalNotifAlarmReceiver
{
	@Override
	protected Class<? extends Activity> getActivityClass()
	{
		return ZombieActivity.class;
	}

	@Override
	protected int getNotificationIcon()
	{
		return R.drawable.icon;
	}
}
