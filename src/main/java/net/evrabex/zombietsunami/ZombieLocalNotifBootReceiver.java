/*
 * Names ZombieLocalNotifAlarmReceiver as the receiver class the base boot receiver uses, so
 * notifications set again after a reboot reach the game's own alarm receiver.
 */
package net.evrabex.zombietsunami;

import android.content.BroadcastReceiver;

import net.evrabex.artemis.LocalNotifBootReceiver;

/**
 * Sets the game's stored local notifications again after a reboot, for the game's receiver.
 */
public class ZombieLocalNotifBootReceiver extends LocalNotifBootReceiver
{
	@Override
	protected Class<? extends BroadcastReceiver> GetLocalNotifAlarmReceiverClass()
	{
		return ZombieLocalNotifAlarmReceiver.class;
	}
}
