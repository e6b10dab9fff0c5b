/*
 * Reads, once at construction, whether the GPS provider is enabled; the flag keeps that value if
 * the setting changes later.
 */
package com.norneria.findmyfamily;

import android.content.Context;
import android.location.LocationManager;

public class GPSTracker
{
	boolean isGPSEnabled;

	public GPSTracker(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
