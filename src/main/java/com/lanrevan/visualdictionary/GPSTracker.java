/*
 * Takes one position reading, in the constructor only, and nothing refreshes it later. GPS is
 * tried before the network provider. The first enabled provider that has a last known position
 * supplies the coordinates. Callers check canGetLocation and then read latitude and longitude. If
 * they don't, they can call showSettingsAlert.
 */
package com.lanrevan.visualdictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known position from the GPS or network provider, whichever is on.
 */
public class GPSTracker {

	private final Context mContext;
	private boolean canGetLocation;
	private double latitude, longitude;

	public GPSTracker(Context context) {
		mContext = context;
		LocationManager lm = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (lm.isProviderEnabled(provider)) {
				// The flag turns true as soon as any provider is enabled, even when neither yields
				// a position; latitude and longitude then stay 0.0.
				canGetLocation = true;
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					// Stops at the first position found, so when both providers have one, the GPS
					// position wins.
					break;
				}
			}
		}
	}

	public boolean canGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Offers to open the location settings.
	 */
	public void showSettingsAlert() {
		new AlertDialog.Builder(mContext)
				.setTitle("GPS settings")
				.setMessage("GPS is not enabled. Do you want to go to the settings menu?")
				.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Started from the stored context; Cancel just dismisses, with a null
						// listener.
						mContext.startActivity(new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton("Cancel", null).show();
	}

}
