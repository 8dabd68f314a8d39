/*
 * List screen for the time slots of one media source, which arrives in the "source" intent extra.
 * onCreate opens a TimeDatabase that stays open for the activity's life and is closed in
 * onDestroy, and loadList binds the matching rows to the list. Clicking a row or choosing Edit
 * starts TimeConfig with the row id, and the Add menu item starts it with the source. Every return
 * from TimeConfig reloads the list, and Delete removes the row and reloads at once.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.lorneno.android.cloudcam.demo.R;

public class TimeList extends ListActivity {

	private static final int MENU_DELETE = 12;
	private static final int MENU_EDIT = 13;

	private static final int MENU_ADD = 15;

	private TimeDatabase database;

	private Activity activity = this;
	
	String source = null;

	private void loadList() {
		// fill the list with the time settings of this source
		Cursor cursor = database.queryBySource(this.source);
		// The activity then manages the cursor's lifecycle, deactivating and requerying it along
		// with the activity.
		startManagingCursor(cursor);
		String[] from = new String[] { TimeDatabase.ID_COLUMN,
				TimeDatabase.NAME_COLUMN };
		// The id is mapped to the icon view and the name to the label; the adapter installs its
		// own view binder for these.
		int[] to = new int[] { R.id.time_icon, R.id.time_name };
		

		TimeListAdapter adapter = new TimeListAdapter(this, R.layout.timer_row, cursor, from,
				to, true, this.source);
		setListAdapter(adapter);
	}

	private void editTime(long row) {
		Intent ie = new Intent(this, TimeConfig.class);
		ie.putExtra(TimeDatabase.ID_COLUMN, row);
		// Add and edit both use request code 1; onActivityResult ignores both this code and the
		// result code.
		startActivityForResult(ie, 1);
	}

	private void addTime() {
		Intent i = new Intent(activity, TimeConfig.class);
		i.putExtra("source",this.source);
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		loadList();
	}

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		switch (aItem.getItemId()) {
			case MENU_DELETE: {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem
						.getMenuInfo();
				// info.id is the row's _id from the cursor, the same key that TimeDatabase.delete
				// matches.
				database.delete(info.id);
				loadList();
				return true;
			}
			case MENU_EDIT: {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem
						.getMenuInfo();
				editTime(info.id);
				return true;
			}

		}

		return super.onContextItemSelected(aItem);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_list);
		
		Intent i = getIntent();
		this.source = i.getStringExtra("source");
		
		
		database = new TimeDatabase(this);
		database.open();

		loadList();

		// Registering the list view makes a long press on a row build the Delete and Edit menu.
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
		super.onCreateContextMenu(aMenu, aView, aMenuInfo);
		aMenu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_time);
		aMenu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.edit_time);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu aMenu) {
		super.onCreateOptionsMenu(aMenu);
		aMenu.add(Menu.NONE, MENU_ADD, Menu.NONE, R.string.add_time);

		return true;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		if (database != null) {
			database.close();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with result code 2; other keys return false without calling the
			// superclass.
			setResult(2);
            finish();
            return true;
        }
		else {
			return false;
		}
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		editTime(id);		
	}

	@Override
	public boolean onMenuItemSelected(int aFeatureId, MenuItem aItem) {
		switch (aItem.getItemId()) {

			case MENU_ADD: {
				addTime();
				return true;
			}
		}

		return super.onMenuItemSelected(aFeatureId, aItem);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

}
