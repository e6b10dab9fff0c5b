/*
 * Shows the tracking requests the user has sent, one list row per position across three parallel
 * arrays of names, numbers and one-letter status codes. Each row colours its status and hides the
 * locate button unless the request was accepted; locate opens MapPath for that row's number. The
 * delete button passes the row's number and the username saved in preferences to delete_req.
 * delete_req sends a GET to the delete endpoint, toasts the server's message and returns to
 * MainActivity.
 */
package com.norneria.findmyfamily;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 public class CustomAdapterSent extends BaseAdapter{
	
	/**
	 * Parallel arrays: index i of name, number and status describe the same request, and status
	 * holds the codes P, R or A.
	 */
	String [] name;
	String [] number;
	String [] status;
    Context context; 
    private LayoutInflater inflater=null;
    /**
     * Replaced by each delete_req call; the response callbacks cancel whichever dialog this field
     * holds when they run.
     */
    ProgressDialog progressDialog;
	SharedPreferences sharedPreferences;

	
	//Constructor
	 public CustomAdapterSent(Context mainActivity, String[] name, String[] number, String[] status) 
     {
		 this.name = name;
		 this.number = number;
		 this.status = status;
		 context = mainActivity;
		 inflater = ( LayoutInflater )context.
                 getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		 // FamilyList also reads the trackmyfamily preferences file; its username entry is looked
		 // up again on every delete click.
		 sharedPreferences = mainActivity.getSharedPreferences("trackmyfamily", Context.MODE_PRIVATE);
     }
    
    public class Holder
    {
    	TextView name;
    	TextView number;
    	TextView status;
    	ImageButton locate;
    	ImageButton delete;
    }
	@Override
	public int getCount() {
		
		// Row count is taken from name alone, so number and status must be at least as long.
		return name.length;
	}

	@Override
	public Object getItem(int position) {
		
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
		// A new row is inflated on every call and convertView is ignored, so no view state carries
		// over between positions.
		Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.set_list, null);
		holder.name = rowView.findViewById(R.id.name);
        holder.number = rowView.findViewById(R.id.number);
        holder.status = rowView.findViewById(R.id.status);
        holder.locate = rowView.findViewById(R.id.locate);
		holder.delete = rowView.findViewById(R.id.delete);
        
        
        holder.name.setText(name[position]);
        holder.number.setText(number[position]);
        // P gives blue Waiting and R gives red Rejected, both with locate hidden; A gives green
        // Accepted with locate shown. Any other code keeps the layout's status text and a visible
        // locate button.
        if(status[position].equals("P"))
        {
        	holder.status.setText("Waiting");
        	holder.status.setTextColor(Color.BLUE);
			holder.locate.setVisibility(View.GONE);
        }
        else if(status[position].equals("R"))
        {
        	holder.status.setText("Rejected");
        	holder.status.setTextColor(Color.RED);
			holder.locate.setVisibility(View.GONE);
        }
        else if(status[position].equals("A"))
        {
        	holder.status.setText("Accepted");
        	holder.status.setTextColor(Color.GREEN);
        }
		holder.locate.setOnClickListener(new View.OnClickListener() 
		{
							@Override
							public void onClick(View v) 
							{
							Intent intent = new Intent(context, MapPath.class);
					        // MapPath receives the tracked number as requestNumber and N for
					        // isMain.
					        intent.putExtra("requestNumber", number[position]);
							intent.putExtra("isMain", "N");
							context.startActivity(intent);
	                    
							}
		});
		holder.delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// If no username was saved, getString returns null and delete_req does nothing,
				// with no dialog or message.
				delete_req(number[position],sharedPreferences.getString("username", null));
			}
		});
		
 rowView.setOnClickListener(new View.OnClickListener() {
						
	 @Override
	 public void onClick(View v) 
	 {
		 
	 } });
	 return rowView; }

	/**
	 * Sends the delete request for one sent request on a new Volley queue, with a progress dialog
	 * shown until a reply or error arrives.
	 */
	private void delete_req(String to_mobile, String from_mobile)
	{
		if(from_mobile !=null)
		{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Updating Status...");
			progressDialog.show();
			RequestQueue requestQueue;
			requestQueue = Volley.newRequestQueue(context);
			requestQueue.start();
			Map<String, String> params = new HashMap<String, String>();
			params.put("to_mobile",to_mobile);
			params.put("from_mobile",from_mobile);
			String URL =  Links.DELETE_REQ_URL;
			StringBuilder requestURL = new StringBuilder(URL);
			Iterator<Map.Entry<String, String>> iterator =params.entrySet().iterator();
			// The first pair is joined with ? and later ones with &; HashMap order decides which
			// comes first, e.g. ?to_mobile=111&from_mobile=222 or the reverse.
			int ctr = 1;
			while (iterator.hasNext())
			{
				Map.Entry<String, String> entry = iterator.next();
				if (ctr == 1)
				{
					requestURL.append("?" + entry.getKey() + "=" + entry.getValue());
				}
				else
				{
					requestURL.append("&" + entry.getKey() + "=" + entry.getValue());
				}
				iterator.remove();
				ctr++;
			}
			URL = requestURL.toString();
			StringRequest stringRequest = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
				@Override
				public void onResponse(String response)
				{
					progressDialog.cancel();
					try
					{
						// Expects a JSON array whose first object has a res string; a reply that
						// does not parse only prints the stack trace, so no toast appears and the
						// screen stays.
						JSONArray jArray = new JSONArray(response);
						JSONObject jsonObject = jArray.getJSONObject(0);
						Toast.makeText(context, "" +jsonObject.getString("res"),Toast.LENGTH_SHORT).show();
						// NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP
						// closes any activities above an existing MainActivity in the task.
						context.startActivity(new Intent(context,MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
					Toast.makeText(context, "Error Occurred" , Toast.LENGTH_SHORT).show();
				}
			});
			// 20 second timeout with zero retries, so a stalled server reaches the error listener
			// after one attempt.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(stringRequest);
		}
	}

}
