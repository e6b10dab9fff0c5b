/*
 * Binds parallel arrays of names, numbers and location text to family_member_row views for
 * FamilyList's ListView, and opens MapPath for a row's number when it is tapped.
 */
package com.norneria.findmyfamily;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class Family_member_adapter extends BaseAdapter
{

	String [] name;
	String [] number;
	String[] location;
    Context context;
    private LayoutInflater inflater=null;
    
    //Constructor
    public Family_member_adapter(Context context, String[] name, String[] number, String[] location) 
    {
	    this.name = name;
	    this.number = number;
		this.location = location;
	    this.context = context;
		inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
    
    public class Holder
    {
    	TextView name;
    	TextView number;
    	TextView loc;
    }

	@Override
	public int getCount() 
	{
		// Row count follows name, so number and location must be at least as long.
		return name.length;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position) 
	{	
		return position;
	}

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {
		// A fresh row is inflated each time; convertView is not reused.
		Holder holder = new Holder();
		View rowView;
		rowView = inflater.inflate(R.layout.family_member_row, null);
		
		holder.name = rowView.findViewById(R.id.family_name);
        holder.number = rowView.findViewById(R.id.family_mobile);
        holder.loc = rowView.findViewById(R.id.currentLocation);
        
       
        holder.name.setText(name[position]);
        holder.number.setText(number[position]);
        // A null location entry, left by FamilyList when lat was empty, shows as empty text.
        holder.loc.setText(location[position]);
        
         
        rowView.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				// Skips the placeholder row FamilyList builds for an empty family, recognised by
				// this phrase in its name; other rows open MapPath with isMain N.
				if(!name[position].contains("please ask your friends"))
				{
					context.startActivity(new Intent(context,MapPath.class)
							.putExtra("requestNumber", number[position])
							.putExtra("isMain", "N"));
				}
			} 
    	});
        return rowView;
    }
}
