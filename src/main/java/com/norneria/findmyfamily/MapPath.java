/*
 * Looks up one member's latest coordinates and hands them to a map app. It shows no layout,
 * fetches the location for the number passed in, starts a view intent with a geo URI and finishes.
 * On failure it shows a toast and finishes.
 */
package com.norneria.findmyfamily;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPath extends AppCompatActivity
{
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//Fetching the live location of the member and opening it in the phone's map app
		String mobile = getIntent().getStringExtra("requestNumber");
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Fetching Location...");
		progressDialog.show();
		String URL = Links.FETCH_LOCATION_URL + "?mobile=" + mobile;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				progressDialog.cancel();
				try
				{
					// Only the first object is read; an empty array throws JSONException, so no
					// map opens, but finish below still runs.
					JSONObject location = new JSONArray(response).getJSONObject(0);
					// The server's strings are used as they are: lat 28.6139 and lon 77.2090 give
					// geo:28.6139,77.2090?q=28.6139,77.2090.
					String latLon = location.getString("lat") + "," + location.getString("lon");
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latLon + "?q=" + latLon)));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// Runs after both success and a parse failure, so the blank activity does not stay
				// open.
				finish();
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(this).add(stringRequest);
	}
}
