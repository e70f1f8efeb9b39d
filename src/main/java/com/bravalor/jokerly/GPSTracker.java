/*
 * Reads a last known location once, in the constructor, and never updates it afterwards. It tries
 * GPS first and the network provider only when GPS gave nothing. Callers check canGetLocation and
 * read the coordinates when it is true; otherwise they call showSettingsAlert, whose dialog is
 * built on the context given here.
 */
package com.bravalor.jokerly;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location, from the GPS provider or else the network provider, read when
 * the tracker is made.
 */
public class GPSTracker {

	private Context context;
	private Location location;

	public GPSTracker(Context context) {
		this.context = context;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// A disabled provider is never asked, so with both providers off the location stays null.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		// Example: GPS is enabled but has no fix yet and returns null, so the network provider's
		// last fix is used instead.
		if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
	}

	/** true when an enabled provider knows a location. */
	public boolean canGetLocation() {
		return location != null;
	}

	/**
	 * Valid only while canGetLocation() is true, because location is not checked here.
	 */
	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/**
	 * Asks the user to turn location on, offering the location settings.
	 */
	public void showSettingsAlert() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("Localisation");
		alertDialog.setMessage("La localisation n'est pas disponible. Voulez-vous ouvrir les param\u00e8tres ?");
		alertDialog.setPositiveButton("Param\u00e8tres", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings. Nothing re-reads the location when the user
				// comes back, so a new tracker must be made to see a change.
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		alertDialog.setNegativeButton("Annuler", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog.show();
	}
}
