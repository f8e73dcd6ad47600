/*
 * Stores MPTags records in one table of a private SQLite database, with SQLiteOpenHelper creating
 * the table on first open and rebuilding it on a version change. The insert and update methods
 * copy the model's getters into ContentValues. The two reads that build models map cursor columns
 * back by index, in the order the CREATE statement declares them. Position acts as the lookup key
 * for reading one record and for deleting, while updates match on the id SQLite assigns.
 */
package com.galterio.cagescapade.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.model.MPTags;

import java.util.ArrayList;
import java.util.List;

public class MPTagsHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "TagsManager";
 
    // Contacts table name
    private static final String TABLE_CONTACTS = "Tags";
 
    // Contacts Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_POSITION = "position";
    private static final String KEY_MUST_DO = "must_do";
    private static final String KEY_SHOP = "shop";
    private static final String KEY_DINE = "dine";
    private static final String KEY_ATTRACTION = "attraction";
    private static final String KEY_DAY = "day";
 
    /**
     * The database file and table are only created on the first get*Database call.
     */
    public MPTagsHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // INTEGER PRIMARY KEY aliases SQLite's rowid, so id is filled in on insert; position has
        // no uniqueness constraint, so several rows may share one.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_CONTACTS + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_POSITION + " TEXT,"
                + KEY_MUST_DO + " TEXT,"
                + KEY_SHOP + " TEXT," + KEY_DINE + " TEXT,"+ KEY_ATTRACTION + " TEXT,"+ KEY_DAY + " TEXT" + ")";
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
    public void addContact(MPTags contact) {
        // The model's id is never written; SQLite picks it, and insert's returned row id is
        // dropped.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_POSITION, contact.getPosition());
        values.put(KEY_MUST_DO, contact.getMustdo());
        values.put(KEY_SHOP, contact.getShop());
        values.put(KEY_DINE, contact.getDine());
        values.put(KEY_ATTRACTION, contact.getAttraction());
        values.put(KEY_DAY, contact.getDay());
 
        // Inserting Row
        db.insert(TABLE_CONTACTS, null, values);
        // Closes the connection; the helper reopens it on the next get*Database call.
        db.close(); // Closing database connection
    }
 
    // Getting single contact
    public MPTags getContact(String pos) {
        SQLiteDatabase db = this.getReadableDatabase();
 
        // Looks a row up by position; if several rows share it, moveToFirst lands on whichever
        // SQLite returns first.
        Cursor cursor = db.query(TABLE_CONTACTS, new String[] { KEY_ID,
        		KEY_POSITION,KEY_MUST_DO, KEY_SHOP, KEY_DINE,KEY_ATTRACTION,KEY_DAY}, KEY_POSITION + "=?",
                new String[] { String.valueOf(pos) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        // With no matching position the cursor is empty and reading column 0 throws, so the
        // position must exist.
        MPTags contact = new MPTags(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6));
        cursor.close();
        // return contact
        return contact;
    }
     
    // Getting All Contacts
    public List<MPTags> getAllContacts() {
        // An empty table makes moveToFirst fail and an empty list comes back.
        List<MPTags> contactList = new ArrayList<MPTags>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getWritableDatabase();
        // SELECT * returns id, position, must_do, shop, dine, attraction, day in table order,
        // matching the indexes read below.
        Cursor cursor = db.rawQuery(selectQuery, null);
 
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
            	MPTags contact = new MPTags();
                contact.setID(Integer.parseInt(cursor.getString(0)));
                contact.setPosition(cursor.getString(1));
                contact.setMustdo(cursor.getString(2));
                contact.setShop(cursor.getString(3));
                contact.setDine(cursor.getString(4));
                contact.setAttraction(cursor.getString(5));
                contact.setDay(cursor.getString(6));
                // Adding contact to list
                contactList.add(contact);
            } while (cursor.moveToNext());
        }
        cursor.close();
 
        // return contact list
        return contactList;
    }
     
    // Updating single contact
    public int updateContact(MPTags contact) {
        // Returns 1 when a row has the model's id and 0 otherwise; position itself can be changed
        // here since the match is on id.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_POSITION, contact.getPosition());
        values.put(KEY_MUST_DO, contact.getMustdo());
        values.put(KEY_SHOP, contact.getShop());
        values.put(KEY_DINE, contact.getDine());
        values.put(KEY_ATTRACTION, contact.getAttraction());
        values.put(KEY_DAY, contact.getDay());
 
        // updating row
        return db.update(TABLE_CONTACTS, values, KEY_ID + " = ?",
                new String[] { String.valueOf(contact.getID()) });
    }
 
    // Deleting single contact
    public void deleteContact(MPTags contact) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deleting by position removes every row that holds that position, not only the one with
        // this model's id.
        db.delete(TABLE_CONTACTS, KEY_POSITION + " = ?",
                new String[] { String.valueOf(contact.getPosition()) });
        db.close();
    }
 
 
    // Getting contacts Count
    public int getContactsCount() {
        // Counts by opening a cursor over all rows and taking its size.
        String countQuery = "SELECT  * FROM " + TABLE_CONTACTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
 
        // return count
        return count;
    }
 
}
