/*
 * Cursor adapter for time slot rows that installs an IconBinder, built with the list's source, as
 * its view binder.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class TimeListAdapter extends SimpleCursorAdapter {

	public TimeListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, boolean autoRequery, String source) {
		super(context, layout, c, from, to);
		this.setViewBinder(new IconBinder(source));
	}

}
