/*
 * Keeps family members' phone numbers on the device in one SQLite table keyed by number, with an
 * integer fencing value per row, and maps rows to and from FamilyData. Inserts, updates and
 * deletes all match rows by the phone number. A schema version change drops the table and
 * recreates it empty.
 */
package com.norneria.findmyfamily;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper
{
    // All Static variables
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "FamilyDatabase";
    // Contacts table name
    private static final String TABLE_CONTACTS = "familymember";
    // Contacts Table Columns names
    private static final String FENCING = "fencing";
    /**
     * Columns are created number first, then fencing, which getAllContacts relies on when it reads
     * by index.
     */
    private static final String NUMBER = "number";



    public DatabaseHandler(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Produces CREATE TABLE familymember(number VARCHAR PRIMARY KEY,fencing INTEGER).
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + NUMBER + " VARCHAR PRIMARY KEY," + FENCING + " INTEGER" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Adding new FamilyData
    public void addFamily(FamilyData contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Because number is the primary key, adding a number already stored fails inside insert,
        // which returns -1 instead of throwing, so the existing row and its fencing stay.
        values.put(NUMBER,contact.getPhone());
        values.put(FENCING,contact.getFencing());
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        db.close(); // Closing database connection
    }

    // Getting All Contacts
    public List<FamilyData> getAllContacts()
    {
        List<FamilyData> contactList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst())
        {
            do {
                FamilyData fdata = new FamilyData();
                // Index 1 is fencing and index 0 is number, following the column order of SELECT *
                // on this table.
                fdata.setFencing(Integer.parseInt(cursor.getString(1)));
                fdata.setPhone(cursor.getString(0));
                // Adding contact to list
                contactList.add(fdata);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return contactList;
    }

    public int getContactsCount()
    {
        // Counts by loading every row and asking the cursor for its size.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count =  cursor.getCount();
        cursor.close();
        return count;
    }


    /**
     * Returns how many rows matched the number: 1 when it exists, 0 otherwise, in which case
     * nothing is inserted.
     */
    public int updateContact(FamilyData contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(NUMBER,contact.getPhone());
        values.put(FENCING, contact.getFencing());

        // updating row
        return db.update(TABLE_CONTACTS, values, NUMBER + " = ?",
                new String[] { String.valueOf(contact.getPhone()) });
    }

    // Deleting single contact
    public void deleteContact(FamilyData contact)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the phone of the passed object is used to pick the row.
        db.delete(TABLE_CONTACTS, NUMBER + " = ?",  new String[] {String.valueOf(contact.getPhone())});
        db.close();
    }


    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
        // Create tables again
        onCreate(db);
    }

}
