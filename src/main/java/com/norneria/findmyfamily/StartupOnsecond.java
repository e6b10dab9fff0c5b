/*
 * Lets the user save their own mobile number and optionally send a tracking request to a friend's
 * number. The number is saved under the username key of the trackmyfamily preferences, which
 * MainActivity and the location service read. Both buttons save it first; Skip then opens
 * MainActivity at once, while Add Friend opens it only after the server answers.
 */
package com.norneria.findmyfamily;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;

public class StartupOnsecond extends AppCompatActivity
{
	EditText myMobile;
	EditText friendMobile;
	ProgressDialog progressDialog;
	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup_onsecond);
		sharedPreferences = getSharedPreferences("trackmyfamily", MODE_PRIVATE);
		myMobile = findViewById(R.id.my_mobile);
		friendMobile = findViewById(R.id.friend_mobile);
		// Prefills the saved number, or an empty field on first use.
		myMobile.setText(sharedPreferences.getString("username", ""));

		//Add Friend: keeps my number, sends the request and moves on to my requests
		findViewById(R.id.send_request).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Arguments are evaluated left to right, so the number is saved before the request
				// is sent, even if the request then fails.
				sendRequest(keepMyNumber(), friendMobile.getText().toString().trim());
			}
		});
		//Skip: keeps my number and moves on without sending
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				keepMyNumber();
				startActivity(new Intent(StartupOnsecond.this, MainActivity.class));
			}
		});
	}

	/**
	 * Trims the field and saves it with apply, which updates the in-memory preferences at once and
	 * writes to disk later; a blank field saves an empty string.
	 */
	private String keepMyNumber()
	{
		String mobile = myMobile.getText().toString().trim();
		sharedPreferences.edit().putString("username", mobile).apply();
		return mobile;
	}

	private void sendRequest(String from_mobile, String to_mobile)
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Sending Request...");
		progressDialog.show();
		// Numbers go into the query after trimming, e.g. from 123 to 456 gives
		// ?from_mobile=123&to_mobile=456.
		String URL = Links.MAKE_REQUEST_URL + "?from_mobile=" + from_mobile + "&to_mobile=" + to_mobile;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				progressDialog.cancel();
				try
				{
					JSONArray jArray = new JSONArray(response);
					// Shows the server's res text from the first object and moves on; a parse
					// failure keeps the user on this screen.
					Toast.makeText(StartupOnsecond.this, jArray.getJSONObject(0).getString("res"), Toast.LENGTH_SHORT).show();
					startActivity(new Intent(StartupOnsecond.this, MainActivity.class));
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
				progressDialog.cancel();
				Toast.makeText(StartupOnsecond.this, "Error Occurred", Toast.LENGTH_SHORT).show();
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		Volley.newRequestQueue(this).add(stringRequest);
	}
}
