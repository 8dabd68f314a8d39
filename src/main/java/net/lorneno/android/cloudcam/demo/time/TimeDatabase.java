/*
 * SQLite-backed TimeStore that keeps time slots in the time_setting table, each tagged with a
 * media source. open must run first. It creates the TimeDbHelper and the writable database that
 * every insert, query, update and delete uses. close releases them through the helper.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class TimeDatabase implements TimeStore {

	private static final String TABLE_TIMER = "time_setting";

	/** Key column */
	public static final String ID_COLUMN = BaseColumns._ID;
	/** Timer name column */
	public static final String NAME_COLUMN = "name";
	/** Media source columm */
	public static final String SOURCE_COLUMN = "source";
	/** Timer days column */
	public static final String TIME_DAYS = "days";
	/** Timer start hour column */
	public static final String TIME_HOUR = "hour";
	/** Timer start minute column */
	public static final String TIME_MIN = "min";
	/** Timer end hour column */
	public static final String END_TIME_HOUR = "endhour";
	/** Timer end minute column */
	public static final String END_TIME_MIN = "endmin";
	
	/**
	 * Set by open; every data method dereferences it, so a call made before open throws a
	 * NullPointerException.
	 */
	private SQLiteDatabase database;

	private TimeDbHelper helper;

	private final Context context;

	public TimeDatabase(Context ctx) {
		this.context = ctx;
	}

	@Override
	public long insert(String name, String source, String days, int startHour, int startMinute, int endHour, int endMinute) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(NAME_COLUMN,name);
		initialValues.put(SOURCE_COLUMN, source);
		initialValues.put(TIME_DAYS, days);
		initialValues.put(TIME_HOUR, startHour);
		initialValues.put(TIME_MIN, startMinute);
		initialValues.put(END_TIME_HOUR, endHour);
		initialValues.put(END_TIME_MIN, endMinute);

		// Returns the new row id, or -1 when SQLite reports that the insert failed.
		return database.insert(TABLE_TIMER, null, initialValues);
	}

	@Override
	public Cursor queryBySource(String source) {
		// Matches the source through a bound argument and sorts by start time, then end time; the
		// source column itself is left out of the projection.
		return database.query(TABLE_TIMER, new String[] { ID_COLUMN, NAME_COLUMN, TIME_DAYS, TIME_HOUR, TIME_MIN, END_TIME_HOUR, END_TIME_MIN },
				SOURCE_COLUMN + "=?", new String[]{source}, null, null,TIME_HOUR+","+TIME_MIN+","+END_TIME_HOUR+","+END_TIME_MIN);
	}
	
	@Override
	public void open() {
			this.helper = new TimeDbHelper(this.context);
			database = helper.getWritableDatabase();
	}

	@Override
	public boolean delete(long rowId) {
		// True only when at least one row with that id was removed.
		return database.delete(TABLE_TIMER, ID_COLUMN + '=' + rowId, null) > 0;
	}

	@Override
	public boolean update(long rowId, String name, String days, int startHour, int startMinute, int endHour, int endMinute) {
		ContentValues args = new ContentValues();
		args.put(NAME_COLUMN, name);
		args.put(TIME_DAYS, days);
		args.put(TIME_HOUR, startHour);
		args.put(TIME_MIN, startMinute);
		args.put(END_TIME_HOUR, endHour);
		args.put(END_TIME_MIN, endMinute);
		// The source column is not among the updated values, so a slot keeps the source it was
		// inserted with.
		return database.update(TABLE_TIMER, args,
				ID_COLUMN + '=' + rowId, null) > 0;
	}
	
	@Override
	public Cursor queryById(long id) {
		// Runs a distinct query on the id. moveToFirst puts the cursor on the matching row so
		// callers can read it directly; with no match the cursor has no current row.
		Cursor cursor = database.query(true, TABLE_TIMER, new String[] {ID_COLUMN, NAME_COLUMN, TIME_DAYS, TIME_HOUR, TIME_MIN, END_TIME_HOUR, END_TIME_MIN},ID_COLUMN+ "=" + id,null, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		
		return cursor;
		
		
		
	}
	
	@Override
	public void close() {
		// Closing the helper also closes the database it opened.
		helper.close();
	}

}
