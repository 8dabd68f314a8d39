package net.lorneno.android.cloudcam.demo.time;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import net.lorneno.android.cloudcam.demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TimeScreensTest {

	private TimeList openList(String source) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TimeList.class).putExtra("source", source);
		return Robolectric.buildActivity(TimeList.class, i).setup().get();
	}

	/** Opens the TimeConfig the list started, sets the pickers and days, and presses Save. */
	private TimeConfig save(Intent started, int sh, int sm, int eh, int em, int... dayIds) {
		TimeConfig config = Robolectric.buildActivity(TimeConfig.class, started).setup().get();
		TimePicker start = config.findViewById(R.id.start_time_picker);
		TimePicker end = config.findViewById(R.id.end_time_picker);
		start.setCurrentHour(sh);
		start.setCurrentMinute(sm);
		end.setCurrentHour(eh);
		end.setCurrentMinute(em);
		// performClick toggles each box, so naming a day that is already checked when editing
		// clears it.
		for (int id : dayIds) {
			config.findViewById(id).performClick();
		}
		config.findViewById(R.id.start_capture_button).performClick();
		return config;
	}

	private long addSlot(TimeList list, int sh, int sm, int eh, int em, int... dayIds) {
		shadowOf(list).clickMenuItem(15);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(TimeConfig.class.getName(), started.getComponent().getClassName());
		return save(started, sh, sm, eh, em, dayIds).id;
	}

	private String rowName(TimeList list, int position) {
		Cursor c = (Cursor) list.getListAdapter().getItem(position);
		return c.getString(c.getColumnIndexOrThrow(TimeDatabase.NAME_COLUMN));
	}

	@Test
	public void addingASlotStoresItAndTheListShowsItWithTheSourceIcon() {
		TimeList list = openList("snapshot");
		addSlot(list, 7, 5, 9, 30, R.id.timer_day_m, R.id.timer_day_f);
		assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
		// Nothing passes the TimeConfig result back to the list here, so it is delivered by hand
		// before the rows are read.
		list.onActivityResult(1, 0, null);

		assertEquals(1, list.getListAdapter().getCount());
		// Times are zero-padded, 7:05 as 07:05, and the days follow after " - ".
		assertEquals("07:05-09:30 - M,F", rowName(list, 0));
		ListView lv = list.getListView();
		View row = list.getListAdapter().getView(0, null, lv);
		ImageView icon = row.findViewById(R.id.time_icon);
		assertEquals(R.drawable.photo_camera, shadowOf(icon.getDrawable()).getCreatedFromResId());

		List slots = TimeSettingsLoader.loadBySource(list, "snapshot");
		TimeSlot slot = (TimeSlot) slots.get(0);
		assertEquals("M,F", slot.getDays());
		assertEquals(7, slot.getStartHour());
		assertEquals(5, slot.getStartMinute());
		assertEquals(9, slot.getEndHour());
		assertEquals(30, slot.getEndMinute());
		// Slots are kept per source, so the video list stays empty.
		assertEquals(0, TimeSettingsLoader.loadBySource(list, "video").size());
	}

	@Test
	public void anEndNotAfterTheStartIsRefused() {
		TimeList list = openList("video");
		String refused = "End time must not be less than Start Time. A single timer cannot span a 24 hour period.";
		// An end one minute before the start is refused, and so is an end equal to it; one minute
		// after is accepted.
		addSlot(list, 10, 0, 9, 59);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		addSlot(list, 10, 30, 10, 30);
		assertEquals(refused, ShadowToast.getTextOfLatestToast());
		addSlot(list, 10, 30, 10, 31);
		assertEquals("Successfully saved.", ShadowToast.getTextOfLatestToast());
		list.onActivityResult(1, 0, null);
		// Refused slots are not stored, so only the 10:30-10:31 slot counts.
		assertEquals(1, list.getListAdapter().getCount());
	}

	@Test
	public void tappingASlotEditsThatRow() {
		TimeList list = openList("mjpeg");
		addSlot(list, 1, 0, 2, 0, R.id.timer_day_tu);
		list.onActivityResult(1, 0, null);

		ListView lv = list.getListView();
		shadowOf(lv).performItemClick(0);
		Intent edit = shadowOf(list).getNextStartedActivity();
		TimeConfig config = Robolectric.buildActivity(TimeConfig.class, edit).setup().get();
		assertEquals(true, ((CheckBox) config.findViewById(R.id.timer_day_tu)).isChecked());
		assertEquals(1, (int) ((TimePicker) config.findViewById(R.id.start_time_picker)).getCurrentHour());
		// Tapping TU again clears it and SU sets it, so the row ends with Sun alone.
		save(edit, 3, 0, 4, 15, R.id.timer_day_tu, R.id.timer_day_su);
		list.onActivityResult(1, 0, null);

		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("03:00-04:15 - Sun", rowName(list, 0));
	}

	@Test
	public void deletingFromTheContextMenuRemovesTheSlot() {
		TimeList list = openList("sleep");
		long id = addSlot(list, 1, 0, 2, 0);
		addSlot(list, 5, 0, 6, 0);
		list.onActivityResult(1, 0, null);
		assertEquals(2, list.getListAdapter().getCount());

		RoboMenuItem delete = new RoboMenuItem(12) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// No context menu is opened, so the item carries the row info itself: position 0
				// and the first slot's id.
				return new AdapterView.AdapterContextMenuInfo(null, 0, id);
			}
		};
		list.onContextItemSelected(delete);
		assertEquals(1, list.getListAdapter().getCount());
		// With no days the name has no " - " part.
		assertEquals("05:00-06:00", rowName(list, 0));
	}

	@Test
	public void dayListEditingAndSummary() {
		TimeConfig config = Robolectric.buildActivity(TimeConfig.class,
				new Intent().putExtra("source", "audio")).setup().get();
		config.updateDay("Sun", true);
		config.updateDay("M", true);
		// Adding a day twice keeps one entry, and each entry ends with a comma.
		config.updateDay("M", true);
		config.updateDay("TU", true);
		assertEquals("Sun,M,TU,", config.days);
		config.updateDay("M", false);
		assertEquals("Sun,TU,", config.days);
		// The summary does not keep the order the days were added in: "Sun,TU," shows as TU,Sun.
		assertEquals(" - TU,Sun", config.getDaysSummary());
		config.updateDay("Sun", false);
		config.updateDay("TU", false);
		assertEquals("", config.getDaysSummary());
		assertEquals("07:05", config.formatTime(7, 5));
		assertEquals("23:59", config.formatTime(23, 59));
	}
}
