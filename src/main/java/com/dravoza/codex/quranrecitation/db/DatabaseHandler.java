/*
 * Keeps a single-column SQLite table of saved verse strings and uses it as a set of favorites.
 * insert checks for an equal row before adding, so text added through it is stored at most once.
 * deleteAyah removes matching rows, and getStoredAyahs returns every row in cursor order. Each
 * public method opens the database and closes it before returning, so no handle is kept between
 * calls.
 */
package com.dravoza.codex.quranrecitation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "suret.db";
    private static final String TABLE_NAME = "tableName";
    private static final String VERSE = "verse";
    private static final String DROP_TABLE_IF_EXIST = "DROP TABLE IF EXISTS ";


    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has one TEXT column and no key, so the only guard against duplicates is the
        // check in insert.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" + " verse TEXT" + ")";
        db.execSQL(CREATE_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so all stored verses are lost whenever DATABASE_VERSION is
        // raised.
        db.execSQL(DROP_TABLE_IF_EXIST + TABLE_NAME);
        onCreate(db);
    }


    public void insert(String storeAyah) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Uses the private overload with the handle that is already open, because the public
        // overload closes db and the insert below would then run on a closed database.
        if (!checkIfAyahExist(db, storeAyah)) {
            ContentValues values = new ContentValues();
            values.put(VERSE, storeAyah);
            db.insert(TABLE_NAME, null, values);

        }
        db.close();
    }


    /**
     * True when at least one row's text exactly equals the bound argument, so "1.1.  x" and "1.1.
     * x" count as different verses.
     */
    private boolean checkIfAyahExist(SQLiteDatabase db, String selectedAyah) {
        String selectString = "SELECT * FROM " + TABLE_NAME + " WHERE " + VERSE + " =?";
        Cursor cursor = db.rawQuery(selectString, new String[]{selectedAyah});

        boolean hasObject = false;
        if (cursor.moveToFirst()) {
            hasObject = true;
        }
        cursor.close();
        return hasObject;
    }

    public boolean checkIfAyahExist(String selectedAyah) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectString = "SELECT * FROM " + TABLE_NAME + " WHERE " + VERSE + " =?";
        Cursor cursor = db.rawQuery(selectString, new String[]{selectedAyah});

        boolean hasObject = false;
        if (cursor.moveToFirst()) {
            hasObject = true;
        }
        cursor.close();
        db.close();
        return hasObject;
    }

    public void deleteAyah(String selectedAyah) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row whose text equals the argument; if nothing matches, the table is left
        // unchanged.
        db.delete(TABLE_NAME, VERSE + " = ?", new String[]{selectedAyah});
        db.close();
    }

    public List<String> getStoredAyahs() {
        List<String> ayahs = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst returns false on an empty table, so the method then returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                String ayah = cursor.getString(cursor.getColumnIndex(VERSE));
                ayahs.add(ayah);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return ayahs;
    }
}
