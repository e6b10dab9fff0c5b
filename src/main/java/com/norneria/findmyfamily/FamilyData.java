/*
 * Plain holder pairing a phone number with an integer fencing value; DatabaseHandler turns each
 * one into a row of its table and back.
 */
package com.norneria.findmyfamily;

public class FamilyData 
{
	String phone;
	int fencing;
	
	public FamilyData()
	{
		//intentionaly blank.
	}
	public FamilyData(String phone, int fencing)
	{
		this.phone = phone;
		this.fencing = fencing;
	}

	public String getPhone() 
	{
		return phone;
	}

	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public int getFencing() 
	{
		return fencing;
	}

	public void setFencing(int fencing) 
	{
		this.fencing = fencing;
	}

}
