/*
 * SQLiteOpenHelper that creates the time_setting table in a database file that is also named
 * time_setting. The platform calls onCreate when the file is new, and calls onUpgrade when the
 * stored version is lower than DATABASE_VERSION.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TimeDbHelper extends SQLiteOpenHelper {

	// SQL Statement to create a new database.
	private static final String CREATE_TABLE_SQL = "create table time_setting ("
			+ TimeDatabase.ID_COLUMN
			+ " integer primary key autoincrement, "
			+ TimeDatabase.NAME_COLUMN
			+ " text not null, "
			+ TimeDatabase.SOURCE_COLUMN
			+ " text not null, "
			+ TimeDatabase.TIME_DAYS
			+ " text not null , "
			+ TimeDatabase.TIME_HOUR
			+ " integer not null, "
			+ TimeDatabase.TIME_MIN
			+ " integer not null, "
			+ TimeDatabase.END_TIME_HOUR
			+ " integer not null, "
			+ TimeDatabase.END_TIME_MIN
			+ " integer not null, "
			+ "spare integer, " + "spare1 integer, " + "spare2 text"
			+ ");";

	// Variable to hold the database name.
	private static final String TABLE_NAME = "time_setting";
	
	/**
	 * Raising this value makes the next open run onUpgrade, which deletes every stored time slot.
	 */
	private static final int DATABASE_VERSION = 46;

	TimeDbHelper(Context context) {
		super(context, TABLE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This function gets called when no database file exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("CloudCam", "Upgrading database from version " + oldVersion + " to "
				+ newVersion + ", which will destroy all old data");
		// Drops and recreates the table instead of migrating it, so old rows are lost whatever the
		// two versions are.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

}
