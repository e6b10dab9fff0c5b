/*
 * Entry screen that starts ContinuousLocationUpdateService and moves the user on to
 * StartupOnsecond. The service is started when onCreate begins, again when it ends, and on each
 * Start tap. For an already running service, startService delivers another start command rather
 * than creating a second instance. The enable button checks GPSTracker and either continues or
 * opens the system location settings. A third button shows a promotion and opens a store listing,
 * and two banner ads load when the screen is created.
 */
package com.norneria.findmyfamily;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GPS_on extends AppCompatActivity
{

	Button enable;
	Button next;
	Button nearby;
	Button route;
	GPSTracker gpsTracker;
	MarshMallowPermission marshMallowPermission;
	SharedPreferences sharedPreferences;
	private AdView mAdView;
	private AdView mAdView1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before the layout is set, so the service start does not wait for the ads and
		// buttons to be set up.
		startService(new Intent(GPS_on.this, ContinuousLocationUpdateService.class));
		setContentView(R.layout.activity_gpson);

        //Setting up Ad View
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView = findViewById(R.id.adView);
		mAdView1 = findViewById(R.id.adView1);
		mAdView.loadAd(adRequest);
		mAdView1.loadAd(adRequest);
		
		//defining GPS status, creating object of GPS tracker
		gpsTracker = new GPSTracker(GPS_on.this);
		marshMallowPermission = new MarshMallowPermission(this);
		
		//creating button enable to enable the location
		enable = findViewById(R.id.btnenablegps);
		enable.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				sharedPreferences = getSharedPreferences("trackmyfamily", MODE_PRIVATE);
				// Reads the isGPSEnabled flag of the tracker built in onCreate; when set, a toast
				// is shown and StartupOnsecond opens.
				if(gpsTracker.isGPSEnabled)
				{
			        Toast.makeText(GPS_on.this, "GPS already Enabled!!  Add your Friends", 
			        		Toast.LENGTH_SHORT).show();
					startActivity(new Intent(GPS_on.this,StartupOnsecond.class)); 
				}
				else
				{
					Toast.makeText(GPS_on.this, "Please Location ON !! and START ", Toast.LENGTH_SHORT).show();
					// Opens the system location settings so the user can switch location on; this
					// screen stays beneath it.
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				}
			}
		});
		
		//Start button: starts the location service and moves on
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				startService(new Intent(GPS_on.this,ContinuousLocationUpdateService.class));
				sharedPreferences = getSharedPreferences("trackmyfamily", MODE_PRIVATE);
        		 // The same long toast is queued twice, so the message stays on screen for two
        		 // toast durations.
        		 Toast.makeText(GPS_on.this, "For better result, please keep Location On..!!",
                         Toast.LENGTH_LONG).show();
        		 Toast.makeText(GPS_on.this, "For better result, please keep Location On..!!",
                         Toast.LENGTH_LONG).show(); 
				 startActivity(new Intent(GPS_on.this,StartupOnsecond.class));  
			}
		});
		final Button adFree = findViewById(R.id.addfree);
		
		adFree.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				
				sharedPreferences = getSharedPreferences("trackmyfamily", MODE_PRIVATE);
        		 // Three identical long toasts are queued so the message stays up for about three
        		 // durations while the listing opens.
        		 Toast.makeText(GPS_on.this, 
        				 "Welcome.. Unlimited For One Year .. Fast services .. " +
        				 "Dedicated Server .. Add Free Services..!!",
                         Toast.LENGTH_LONG).show();
			 	
        		 Toast.makeText(GPS_on.this, 
        				 "Welcome.. Unlimited For One Year .. Fast services .. " +
        				 "Dedicated Server .. Add Free Services..!!",
                         Toast.LENGTH_LONG).show();
        		 
        		 Toast.makeText(GPS_on.this, 
        				 "Welcome.. Unlimited For One Year .. Fast services .. " +
        				 "Dedicated Server .. Add Free Services..!!",
                         Toast.LENGTH_LONG).show();
				// ACTION_VIEW on this URI lets the system pick an app that can show the listing.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.norneria.findmyfriendspro");
				Intent in = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(in);
            
			}
		});
				
//start continuous service
		startService(new Intent(GPS_on.this,ContinuousLocationUpdateService.class));
	}
}
