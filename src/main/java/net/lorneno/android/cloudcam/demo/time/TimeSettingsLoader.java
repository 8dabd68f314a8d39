/*
 * Static helpers that read time slots into TimeSlot objects. Each one opens its own TimeDatabase
 * and closes it, along with the cursor, before returning. readSlot maps the cursor's current row,
 * so callers must position the cursor first.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class TimeSettingsLoader {
	
	public static List loadBySource(Context ctx, String source) {
		List settings = new ArrayList();
		TimeStore store = null;
		Cursor cursor = null;
		try {
			store = new TimeDatabase(ctx);
			store.open();
			
			cursor = store.queryBySource(source);
			// An empty result yields an empty list; any exception is printed, and the rows read so
			// far are returned.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					settings.add(readSlot(cursor));
				} while (cursor.moveToNext());
			}
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// The cursor is closed before the store that produced it.
			if (cursor != null) {
				try {
					cursor.close();
				}
				catch (Exception ex) {
					
				}
			}
			if (store != null) {
				try {
					store.close();
				}
				catch (Exception ex) {ex.printStackTrace();}
			}
			
		}
		return settings;
		
	}
	
	/**
	 * Unlike loadBySource, any error propagates; the cursor and the store are closed either way.
	 */
	public static TimeSlot loadById(Activity src, long id) {
		TimeStore store = new TimeDatabase(src);
		store.open();
		Cursor c = store.queryById(id);
		try {
			return readSlot(c);
		} finally {
			c.close();
			store.close();
		}
		
	}

	/**
	 * Reads the slot in the cursor's current row.
	 */
	private static TimeSlot readSlot(Cursor c) {
		// Columns are looked up by name and throw IllegalArgumentException when absent. The name
		// column fills the timer id, and the source is not read.
		String name = c.getString(c.getColumnIndexOrThrow(TimeDatabase.NAME_COLUMN));
		String days = c.getString(c.getColumnIndexOrThrow(TimeDatabase.TIME_DAYS));
		int hour = c.getInt(c.getColumnIndexOrThrow(TimeDatabase.TIME_HOUR));
		int min = c.getInt(c.getColumnIndexOrThrow(TimeDatabase.TIME_MIN));
		int endHour = c.getInt(c.getColumnIndexOrThrow(TimeDatabase.END_TIME_HOUR));
		int endMin = c.getInt(c.getColumnIndexOrThrow(TimeDatabase.END_TIME_MIN));
		TimeSlot setting = new TimeSlot();
		setting.setTimerId(name);
		setting.setDays(days);
		setting.setStartHour(hour);
		setting.setStartMinute(min);
		setting.setEndHour(endHour);
		setting.setEndMinute(endMin);
		return setting;
	}

}
