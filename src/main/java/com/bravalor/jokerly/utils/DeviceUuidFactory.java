/*
 * Reads the stored id, or makes and stores one, inside a class-wide lock, then keeps the parsed
 * UUID in the instance.
 */
package com.bravalor.jokerly.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One UUID per device: made at random the first time and kept in the app's preferences, so every
 * later factory, in an activity or a service, gives the same one.
 */
public class DeviceUuidFactory {

	private static final String PREFS_FILE = "jokerly_device_id";
	private static final String PREFS_DEVICE_ID = "device_id";

	private UUID uuid;

	public DeviceUuidFactory(Context context) {
		// Locked so that two first calls on different threads cannot keep two UUIDs.
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				// commit writes to disk before returning, so the id is saved before the lock is
				// released and the next caller reads it.
				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
			}
			// fromString throws IllegalArgumentException if the stored value is not in UUID form.
			uuid = UUID.fromString(id);
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
