/*
 * Shows the people the user tracks. onCreate sends the saved username as mobile in a GET to the
 * fetch-family endpoint. The reply's JSON array fills parallel name, number, lat and lon arrays
 * and stores each number locally with fencing 0. Coordinates are reverse geocoded into address
 * text before the arrays go to Family_member_adapter, while an empty reply shows one placeholder
 * row. Banner ads load at start, and an interstitial loaded in onCreate is shown when back is
 * pressed.
 */
package com.norneria.findmyfamily;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class FamilyList extends AppCompatActivity{

	/**
	 * name, number, address, lat and lon are parallel: index i in each belongs to the same tracked
	 * person.
	 */
	String[] name;
	String[] number;
	String[] address;
	ListView familyList;
	ProgressDialog progressDialog;
	SharedPreferences sharedPreferences;
	private String mobile;
	Family_member_adapter family_member_adapter;
	DatabaseHandler db;
	String[] lat;
	String[] lon;
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_list);

		AdView mAdView = findViewById(R.id.adView);
		AdView mAdView1 = findViewById(R.id.adView1);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView1.loadAd(adRequest);
	//Calling object of database class to store all the list of family
	//Recording user's mobile number from preferences...default null
	//Finding the ListView to display family list
	//Calling Volley to set http request parameters
        
	   db = new DatabaseHandler(this);
	   sharedPreferences = getSharedPreferences("trackmyfamily", MODE_PRIVATE);
       // Read once here; it is the only query parameter sent to the server.
       mobile = sharedPreferences.getString("username",null);
       familyList = findViewById(R.id.list_family_members);
       RequestQueue requestQueue;
       requestQueue = Volley.newRequestQueue(this);
       requestQueue.start();
       Map<String, String> params = new HashMap<String, String>();
       params.put("mobile",mobile);
       
       //Querying server with progress bar
	   progressDialog = new ProgressDialog(this);
	   progressDialog.setMessage("Fetching Family Info...");
	   progressDialog.show();
       String URL = Links.FETCH_FAMILY_URL;
       
       StringBuilder requestURL = new StringBuilder(URL);
       //Preparing StringBuilder to Query Server and get all the family member in my family
   	   Iterator<Map.Entry<String, String>> iterator = 
               params.entrySet().iterator();
   		// With the single mobile entry the loop yields ?mobile=<value>; ctr only decides between ?
   		// and &.
   		int ctr=1;
   		while (iterator.hasNext()) 
   		{
   		    Map.Entry<String, String> entry = iterator.next();
   		    if(ctr==1)
   		    	requestURL.append("?" + entry.getKey() + "=" + entry.getValue());
   		    else
   		    	requestURL.append("&" + entry.getKey() + "=" + entry.getValue());
   		    iterator.remove();
   		    ctr++;
   		}
   		URL = requestURL.toString();
       StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
        new Response.Listener<String>() 
        {
            @Override
            public void onResponse(String response) 
            {
                progressDialog.cancel();
                try 
                {
                	// Each element must carry to_username, to_mobile, lat and lon. A missing key
                	// or non-array reply throws JSONException, which is caught below, and the list
                	// is left without an adapter.
                	JSONArray jArray = new JSONArray(response);
    			    try
    			    {
    			    	// Sizing all arrays from the reply means an empty array gives length 0 and
    			    	// leads to the placeholder branch.
    			    	name = new String[jArray.length()];
    					number = new String[jArray.length()];
    					address = new String[jArray.length()];
    					lat = new String[jArray.length()];
    					lon = new String[jArray.length()];
    			    	//Preparing Local Database to store family member's mobile number
    			    	for (int i = 0; i < jArray.length(); i++)
    					{
    			    		name[i] = jArray.getJSONObject(i).getString("to_username");
    			    		number[i] = jArray.getJSONObject(i).getString("to_mobile");
    						lat[i] = jArray.getJSONObject(i).getString("lat");
    						lon[i] = jArray.getJSONObject(i).getString("lon");
    						db.getReadableDatabase();
    						// Fencing starts at 0; as number is the table's primary key, a number
    						// stored on an earlier visit is not inserted again and keeps its saved
    						// fencing.
    						FamilyData fdata = new FamilyData(number[i],0);
    						db.addFamily(fdata);

    			    	}
    			    }
    			    catch(ArrayIndexOutOfBoundsException e)
    			    {
    			    	//nothing to do
    			    }
                	if(name.length>0)
                	{
                		// Fills address in place, so it has to run before the adapter receives the
                		// arrays.
                		fetchAllLocations(lat,lon);
                		//Adding adapter to listView
						family_member_adapter = new Family_member_adapter(FamilyList.this, name, number, address);
						familyList.setAdapter(family_member_adapter);
                	}
                	else
                	{
                		//Setting default values
                		name = new String[]{"Friends Added.! please ask your friends to download and register. Once they will download and registered you can start to Track them"};
                    	// The placeholder name contains please ask your friends, which
                    	// Family_member_adapter checks to stop this row opening the map;
                    	// one-element arrays keep the parallel lengths equal.
                    	number = new String[]{""};
        				address = new String[]{""};
        				family_member_adapter = new Family_member_adapter(FamilyList.this, name, number, address);
        				familyList.setAdapter(family_member_adapter);
                	}
                } 
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() 
        {
            @Override
            public void onErrorResponse(VolleyError error) 
            {
            	// On failure or timeout the dialog closes and no adapter is set, so the list stays
            	// empty.
            	progressDialog.cancel();
                Toast.makeText(getApplicationContext(), "Internet Too slow to fetch data " +
								"from server, Try Again..", Toast.LENGTH_LONG).show();
            }
        });
		// Allows 20 seconds and no retries.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		mInterstitialAd.loadAd(adRequest);

	}

	@Override
	public void onBackPressed() {
		// Shows the interstitial loaded in onCreate, then finishes the screen through the normal
		// back handling.
		mInterstitialAd.show();
		super.onBackPressed();
	}

	private void fetchAllLocations(String[] lat, String[] lon)
	{
		// For each index, an empty lat leaves address null and a lat of exactly 0 gives the
		// location-off message. Anything else is parsed and geocoded, e.g. 12.9 and 77.6 become
		// the address string built by getLocationName.
		for(int i=0;i<lat.length;i++)
		{
			String indi_lat = lat[i];
			String indi_lon = lon[i];
			if(lat[i].length()>=1)
			{
				if(indi_lat.equals("0"))
					address[i] = "Please On Phone's Location. No Location Updates Found Yet";
				else
					address[i] = getLocationName(Double.parseDouble(indi_lat), Double.parseDouble(indi_lon));

				
			}
		}

	}
	
	
	private String getLocationName(double latitude, double longitude) 
	{

		String city_name = null, state_name = null,road=null;

		Geocoder geocoder;
		List<Address> addresses = null;
		geocoder = new Geocoder(this, Locale.getDefault());

		try 
		{
			// Asks for at most one address for the point.
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}

		if (addresses != null && addresses.size() > 0) 
		{
			city_name = addresses.get(0).getAddressLine(0);
			state_name = addresses.get(0).getAddressLine(1);
			road = addresses.get(0).getAddressLine(2);
		}

		return road+" "+city_name+" "+state_name;

	}
}
