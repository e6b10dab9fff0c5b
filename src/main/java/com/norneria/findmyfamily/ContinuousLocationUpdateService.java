/*
 * Runs as a started, sticky background service that sends each GPS fix to the tracking server. The
 * Volley queue made on creation is shared by every report, so creation must come before the
 * listener is registered at start. Each fix then reads the saved mobile number and queues one GET
 * carrying it with the latitude and longitude. On destruction the listener is removed before the
 * queue is stopped.
 */
package com.norneria.findmyfamily;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class ContinuousLocationUpdateService extends Service implements LocationListener
{
	private RequestQueue requestQueue;

	@Override
	public void onCreate()
	{
		super.onCreate();
		requestQueue = Volley.newRequestQueue(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		//Without the location permission there is nothing to listen to until GPS_on starts us again
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED)
		{
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			//a fix at most every minute or every 10 metres
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);
		}
		// START_STICKY lets the system recreate the service after killing it; the intent is not
		// read here, so a null restart intent needs no handling.
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location)
	{
		String mobile = getSharedPreferences("trackmyfamily", MODE_PRIVATE).getString("username", null);
		String URL = Links.UPDATE_LOCATION_URL + "?mobile=" + mobile
				+ "&lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, null, null);
		// A 20 000 ms timeout with zero retries: a report that fails is dropped, and the next fix
		// sends a newer position instead.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		requestQueue.add(stringRequest);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) { }

	@Override
	public void onProviderEnabled(String provider) { }

	@Override
	public void onProviderDisabled(String provider) { }

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		// Updates are removed first, so no later fix reaches onLocationChanged and queues a report
		// after the queue stops.
		requestQueue.stop();
		super.onDestroy();
	}
}
