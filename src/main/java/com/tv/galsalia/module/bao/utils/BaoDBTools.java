/*
 * SQLite helper for bao.db that keeps two single-column tables of report ids, ding for likes and
 * cai for dislikes. Each public method calls the shared check or add helper with one table name.
 * Both helpers open the database and close it again on every call. Because id is the primary key
 * and inserts use CONFLICT_IGNORE, recording the same id twice leaves a single row.
 */
package com.tv.galsalia.module.bao.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 报料的顶、踩记录：点赞表 ding 与踩表 cai，各存报料id，一个报料只能顶或踩一次
 */
public class BaoDBTools extends SQLiteOpenHelper {

	private static final String DB_NAME = "bao.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_DING = "ding";
	private static final String TABLE_CAI = "cai";

	public BaoDBTools(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_DING + " (id TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE " + TABLE_CAI + " (id TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 点赞表中是否有此报料 */
	public boolean checkDing(String id) {
		return check(TABLE_DING, id);
	}

	/** 踩表中是否有此报料 */
	public boolean checkCai(String id) {
		return check(TABLE_CAI, id);
	}

	/** 记录顶过此报料 */
	public void ding(String id) {
		add(TABLE_DING, id);
	}

	/** 记录踩过此报料 */
	public void cai(String id) {
		add(TABLE_CAI, id);
	}

	private boolean check(String table, String id) {
		SQLiteDatabase db = getReadableDatabase();
		// String.valueOf turns a null id into the text "null", so the query matches only a row
		// stored with that text.
		Cursor c = db.query(table, new String[] { "id" }, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		// moveToFirst is true when at least one row matches. Since id is the primary key, there is
		// at most one.
		boolean has = c.moveToFirst();
		c.close();
		db.close();
		return has;
	}

	private void add(String table, String id) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", id);
		// A duplicate id is silently skipped instead of raising a constraint error.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		db.close();
	}
}
