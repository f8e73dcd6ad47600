/*
 * Stores MPShopDineStay records in one table of a private SQLite database, with SQLiteOpenHelper
 * creating the table on first open and rebuilding it when the version changes. The insert and
 * update methods copy the model's getters into ContentValues. The two reads that build models map
 * cursor columns back by index, in the order the CREATE statement declares them, so that order and
 * those indexes must stay in step. Row ids come from SQLite on insert; updates match rows on id,
 * while deletes match on title.
 */
package com.galterio.cagescapade.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.model.MPShopDineStay;

import java.util.ArrayList;
import java.util.List;

public class MPShopDineStayHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "shopManager";
 
    // Contacts table name
    private static final String TABLE_CONTACTS = "shops";
 
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_DESTINATION = "destination_id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_POSITION = "position";
    private static final String KEY_TYPE = "type";
    private static final String KEY_IMGHEADER = "imgHeader";
    private static final String KEY_ATTRACTION_ID = "attractionsid";
 
    /**
     * Nothing is opened here; the file and table are created on the first getWritableDatabase or
     * getReadableDatabase call.
     */
    public MPShopDineStayHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY makes id an alias of SQLite's rowid, so an insert that leaves id out
        // is given the next free number; every other column is TEXT.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_DESTINATION + " TEXT,"
                + KEY_TITLE + " TEXT,"
                + KEY_POSITION + " TEXT," + KEY_TYPE + " TEXT,"+ KEY_IMGHEADER + " TEXT,"+ KEY_ATTRACTION_ID + " TEXT" + ")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
 
        // Create tables again
        onCreate(db);
    }
 
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
 
    // Adding new contact
    public void addContact(MPShopDineStay contact) {
        // KEY_ID is never put, so any id already set on the model is ignored and SQLite assigns
        // one; the row id that insert returns, or -1 on failure, is discarded.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DESTINATION, contact.getDestinationId());
        values.put(KEY_TITLE, contact.gettitle());
        values.put(KEY_POSITION, contact.getposition());
        values.put(KEY_TYPE, contact.gettype());
        values.put(KEY_IMGHEADER, contact.getimgHeader());
        values.put(KEY_ATTRACTION_ID, contact.getattractionsid());
 
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        // Closing here ends the helper's open connection; the next get*Database call opens it
        // again.
        db.close(); // Closing database connection
    }
 
    // Getting single contact
    MPShopDineStay getContact(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Selects by primary key, bound as a string argument, so at most one row matches.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
        		KEY_DESTINATION, KEY_TITLE, KEY_POSITION, KEY_TYPE, KEY_IMGHEADER, KEY_ATTRACTION_ID }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        // When no row has that id, moveToFirst returns false and reading column 0 throws, so
        // callers must pass an id that exists; the id text is parsed back to int.
        MPShopDineStay contact = new MPShopDineStay(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6));
        cursor.close();
        // return contact
        return contact;
    }
     
    // Getting All Contacts
    public List<MPShopDineStay> getAllContacts() {
        // On an empty table moveToFirst fails and the list is returned empty.
        List<MPShopDineStay> contactList = new ArrayList<MPShopDineStay>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        // SELECT * yields id, destination_id, title, position, type, imgHeader, attractionsid in
        // that order, which the getString indexes below rely on.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MPShopDineStay contact = new MPShopDineStay();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setDestinationId(cursor.getString(1));
                contact.settitle(cursor.getString(2));
                contact.setposition(cursor.getString(3));
                contact.settype(cursor.getString(4));
                contact.setimgHeader(cursor.getString(5));
                contact.setattractionsid(cursor.getString(6));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return contact list
        return contactList;
    }
     
    // Updating single contact
    public int updateContact(MPShopDineStay contact) {
        // Returns the count of rows changed: 1 when a row has the model's id, 0 when none does,
        // for example after the row was deleted.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_DESTINATION, contact.getDestinationId());
        values.put(KEY_TITLE, contact.gettitle());
        values.put(KEY_POSITION, contact.getposition());
        values.put(KEY_TYPE, contact.gettype());
        values.put(KEY_IMGHEADER, contact.getimgHeader());
        values.put(KEY_ATTRACTION_ID, contact.getattractionsid());
 
        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
    }
 
    // Deleting single contact
    public void deleteContact(MPShopDineStay contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matching on title rather than id removes every row that shares the contact's title, so
        // two shops with the same title go together.
        db.delete(TABLE_CONTACTS, KEY_TITLE + " = ?",
                new String[] { String.valueOf(contact.gettitle()) });
        db.close();
    }
 
 
    // Getting contacts Count
    public int getContactsCount() {
        // The count comes from a cursor over every row, read through getCount.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
 
}
