/*
 * addContact writes every MPAttraction field except the row id, getAllContacts reads them back by
 * column position, and deleteContact removes by attraction id. The table enforces no uniqueness,
 * so callers such as AttractionDetail test for an existing bookmark before adding.
 */
package com.galterio.cagescapade.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.model.MPAttraction;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for table "attractions" in database "attractionManager". Every column except id
 * is TEXT.
 */
public class MPAttractionHandler extends SQLiteOpenHelper {

	/**
	 * Raising the version runs onUpgrade, which drops every stored bookmark.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "attractionManager";
	private static final String TABLE_CONTACTS = "attractions";

	private static final String KEY_ID = "id";
	private static final String KEY_DESTINATION = "destination_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LNG = "lng";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_IMG_MAP = "img_map";
	private static final String KEY_IMG_HEADER = "img_header";
	private static final String KEY_IMG_ATT = "img_att";
	private static final String KEY_DEST = "dest";
	private static final String KEY_ATTRACTION_ID = "attraction_id";

	public MPAttractionHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order matters: getAllContacts reads the values back by position.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_DESTINATION + " TEXT," + KEY_TITLE + " TEXT," + KEY_LAT + " TEXT,"
				+ KEY_LNG + " TEXT," + KEY_DESCRIPTION + " TEXT," + KEY_LOCATION + " TEXT,"
				+ KEY_IMG_MAP + " TEXT," + KEY_IMG_HEADER + " TEXT," + KEY_IMG_ATT + " TEXT,"
				+ KEY_DEST + " TEXT," + KEY_ATTRACTION_ID + " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	public void addContact(MPAttraction contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// No id is put, so SQLite assigns the INTEGER PRIMARY KEY.
		values.put(KEY_DESTINATION, contact.getDestinationId());
		values.put(KEY_TITLE, contact.gettitle());
		values.put(KEY_LAT, contact.getlat());
		values.put(KEY_LNG, contact.getlng());
		values.put(KEY_DESCRIPTION, contact.getDes());
		values.put(KEY_LOCATION, contact.getLocation());
		values.put(KEY_IMG_MAP, contact.getimgMap());
		values.put(KEY_IMG_HEADER, contact.getimgHeader());
		values.put(KEY_IMG_ATT, contact.getimg_att());
		values.put(KEY_DEST, contact.getdest());
		values.put(KEY_ATTRACTION_ID, contact.getattractionId());
		db.insert(TABLE_CONTACTS, null, values);
		db.close();
	}

	/**
	 * Rows come back in insertion order.
	 */
	public List<MPAttraction> getAllContacts() {
		List<MPAttraction> contactList = new ArrayList<MPAttraction>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONTACTS + " ORDER BY " + KEY_ID, null);
		if (cursor.moveToFirst()) {
			do {
				// Index 0 is id, 1 destination_id, and so on to 11 attraction_id, in the order
				// onCreate declares them.
				contactList.add(new MPAttraction(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6), cursor.getString(7),
						cursor.getString(8), cursor.getString(9), cursor.getString(10),
						cursor.getString(11)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}

	/**
	 * Some callers pass objects built without a row id, so the delete matches on attraction id.
	 */
	public void deleteContact(MPAttraction contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with this attraction id is removed, so duplicates go together.
		db.delete(TABLE_CONTACTS, KEY_ATTRACTION_ID + " = ?",
				new String[] { contact.getattractionId() });
		db.close();
	}
}
