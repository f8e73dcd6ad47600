/*
 * addContact, getAllContacts and deleteContact map AutoCounter objects to rows. AutoUpdateHelper
 * reads the keys to decide what to re-queue, adds new ones and deletes paths dropped from the
 * update list.
 */
package com.galterio.cagescapade.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.androidhive.slidingmenu.model.AutoCounter;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper for table "pending" in database "autoManager": the paths under files/escapades/
 * still to download. The key is the path relative to escapades.
 */
public class AutoSqliteHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "autoManager";
	private static final String TABLE_CONTACTS = "pending";

	private static final String KEY_ID = "id";
	private static final String KEY_KEY = "key";

	public AutoSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is an INTEGER PRIMARY KEY, so SQLite assigns it; key has no unique constraint, so
		// callers check before adding.
		db.execSQL("CREATE TABLE " + TABLE_CONTACTS + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_KEY + " TEXT" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops every pending path.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACTS);
		onCreate(db);
	}

	public void addContact(AutoCounter contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_KEY, contact.getKey());
		db.insert(TABLE_CONTACTS, null, values);
		db.close();
	}

	public List<AutoCounter> getAllContacts() {
		List<AutoCounter> contactList = new ArrayList<AutoCounter>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Ordering by id returns rows in insertion order.
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CONTACTS + " ORDER BY " + KEY_ID, null);
		if (cursor.moveToFirst()) {
			do {
				// Column 0 is id and column 1 is key, as created in onCreate.
				contactList.add(new AutoCounter(cursor.getInt(0), cursor.getString(1)));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return contactList;
	}

	public void deleteContact(AutoCounter contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Every row with this key goes, whatever its id, so an AutoCounter built from just a path
		// is enough.
		db.delete(TABLE_CONTACTS, KEY_KEY + " = ?", new String[] { contact.getKey() });
		db.close();
	}
}
