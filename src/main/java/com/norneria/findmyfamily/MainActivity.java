/*
 * Shows the requests the user has sent, each with its status. When the activity is created it
 * fetches them for the saved mobile number and fills the list from the JSON answer. A progress
 * dialog covers the fetch and is cancelled on both success and failure, and a button opens
 * FamilyList.
 */
package com.norneria.findmyfamily;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends AppCompatActivity
{
	ListView sentList;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sentList = findViewById(R.id.list_sent);
		findViewById(R.id.family_list).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(MainActivity.this, FamilyList.class));
			}
		});

		//Querying server with progress bar for all the requests raised by me
		String mobile = getSharedPreferences("trackmyfamily", MODE_PRIVATE).getString("username", null);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Fetching Sent Requests...");
		progressDialog.show();
		String URL = Links.REQUEST_BY_ME_URL + "?mobile=" + mobile;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				progressDialog.cancel();
				try
				{
					// Expects a JSON array of objects with to_username, to_mobile and status. Row
					// i of each parallel array comes from object i, so two objects give three
					// arrays of length two for CustomAdapterSent.
					JSONArray jArray = new JSONArray(response);
					String[] name = new String[jArray.length()];
					String[] number = new String[jArray.length()];
					String[] status = new String[jArray.length()];
					for (int i = 0; i < jArray.length(); i++)
					{
						name[i] = jArray.getJSONObject(i).getString("to_username");
						number[i] = jArray.getJSONObject(i).getString("to_mobile");
						status[i] = jArray.getJSONObject(i).getString("status");
					}
					sentList.setAdapter(new CustomAdapterSent(MainActivity.this, name, number, status));
				}
				catch (JSONException e)
				{
					// A malformed answer leaves the list without an adapter, so it stays empty;
					// the dialog was already cancelled above.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				progressDialog.cancel();
				Toast.makeText(getApplicationContext(), "Error Occurred", Toast.LENGTH_SHORT).show();
			}
		});
		// Waits 20 000 ms and does not retry.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// A new request queue is made on each creation of the activity.
		Volley.newRequestQueue(this).add(stringRequest);
	}
}
