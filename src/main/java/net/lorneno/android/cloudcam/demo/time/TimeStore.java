/*
 * Storage contract for time slots that TimeDatabase implements; open must be called before the
 * other methods and close after them.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.database.Cursor;

public interface TimeStore {
	
	public long insert(String name, String source, String days, int hour, int minute, int endhour, int endminute);
	
	public Cursor queryBySource(String source);
	
	public void open();
	
	public boolean delete(long rowId);
	
	public boolean update(long rowId, String name, String days, int startHour, int startMinute, int endHour, int endMinute);
	
	public Cursor queryById(long id);
	
	public void close();

}
