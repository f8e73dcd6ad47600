/*
 * Keeps destination records in a local SQLite table: addContact inserts one row per MPDestination,
 * getAllContacts reads every row back, and deleteContact removes rows by destination id. The
 * CREATE statement's column order matters, because getAllContacts reads cursor columns by position
 * rather than by name.
 */
package com.galterio.cagescapade.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.model.MPDestination;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for table "destinations" in database "destinationManager". Every column except id
 * is TEXT.
 */
public class MPDestinationHandler extends SQLiteOpenHelper {

	/**
	 * Raising this number makes onUpgrade drop the table, discarding every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "destinationManager";
	private static final String TABLE_CONTACTS = "destinations";

	private static final String KEY_ID = "id";
	private static final String KEY_DESTINATION = "destination_id";
	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_LAST_UPDATE = "last_update";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_CITY_CODE = "city_code";

	public MPDestinationHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// addContact never writes id, so SQLite assigns it on insert as an INTEGER PRIMARY KEY
		// rowid, growing with insertion order.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_DESTINATION + " TEXT," + KEY_CITY_NAME + " TEXT," + KEY_LAST_UPDATE + " TEXT,"
				+ KEY_IMAGE + " TEXT," + KEY_CITY_CODE + " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// There is no migration: an upgrade recreates the table empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	public void addContact(MPDestination contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DESTINATION, contact.getDestinationId());
		values.put(KEY_CITY_NAME, contact.getCityName());
		values.put(KEY_LAST_UPDATE, contact.getLastUpdate());
		values.put(KEY_IMAGE, contact.getImage());
		values.put(KEY_CITY_CODE, contact.getCityCode());
		// Nothing is unique on destination_id, so adding the same destination twice stores two
		// rows; deleteContact then removes both.
		db.insert(TABLE_CONTACTS, null, values);
		db.close();
	}

	/**
	 * Rows come back in insertion order, so two reads index the same row at the same position.
	 */
	public List<MPDestination> getAllContacts() {
		List<MPDestination> contactList = new ArrayList<MPDestination>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONTACTS + " ORDER BY " + KEY_ID, null);
		if (cursor.moveToFirst()) {
			do {
				// Positions follow the CREATE order (0 id, 1 destination_id, 2 city_name, 3
				// last_update, 4 image, 5 city_code), and the constructor receives them in that
				// order.
				contactList.add(new MPDestination(cursor.getInt(0), cursor.getString(1),
						cursor.getString(2), cursor.getString(3), cursor.getString(4),
						cursor.getString(5)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}

	/**
	 * Callers pass objects built without a row id, so the delete matches on destination id.
	 */
	public void deleteContact(MPDestination contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with that destination id is deleted; when no row matches, nothing changes and
		// no error is raised.
		db.delete(TABLE_CONTACTS, KEY_DESTINATION + " = ?",
				new String[] { contact.getDestinationId() });
		db.close();
	}
}
