/*
 * Activity for creating or editing one time slot, which is a start and end time chosen in 24-hour
 * pickers plus a set of weekdays. onCreate reads a row id from the intent. With an id it loads the
 * slot through TimeSettingsLoader and pre-fills the pickers and day check boxes; without one
 * everything starts at 00:00 with no days. The day check boxes and the save button get listener
 * objects that receive this activity and work on its fields, chiefly the comma-joined days string
 * kept by updateDay.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import net.lorneno.android.cloudcam.demo.R;

public class TimeConfig extends Activity {

	Activity activity = this;

	boolean isEditing = false;
	long id = -1L; // id of the time setting to edit, -1 otherwise

	// controls
	Button cancelButton = null;
	Button saveButton;
	Button deleteButton = null;

	TimePicker startPicker;
	TimePicker endPicker;

	Integer startHour;
	Integer startMinute;
	Integer endHour;
	Integer endMinute;

	/**
	 * Comma-terminated list of day keys such as "M,W,"; an empty string means no day is chosen.
	 */
	String days = "";
	
	TextView startLabel;
	TextView endLabel;
	
	String source = null;
	
	/**
	 * Zero-pads both parts to two digits, so hour 9 and minute 5 give "09:05".
	 */
	String formatTime(int hour, int minute) {
		String h = String.valueOf(hour);
		String m = String.valueOf(minute);
		if (hour < 10) h = "0"+h;
		if (minute < 10) m = "0"+m;
		return h+":"+m;
	}
	
	/**
	 * Adds or removes one day key and keeps every entry followed by a comma. From "", adding M
	 * gives "M,", then adding W gives "M,W,", and removing M rebuilds "W," from the split parts.
	 * Adding a key that is already found is ignored, and so is removing one that is not found.
	 */
	void updateDay(String day, boolean state) {
		if(state) {
			if(days.indexOf(day) == -1) {
				if (days.length() == 0) {
					days = day + ",";
				} else {
					if (!days.endsWith(",")) days += ",";
					days += day + ",";
				}
			}
		} else {
			if(days.indexOf(day) != -1) {
				String[] parts = days.split(",");
				days = "";
				for(String str : parts) {
					// Empty parts are skipped so that stray commas leave no blank entries.
					if (!str.equals(day) && !str.equals("")) {
						if (days.length() == 0) {
							days = str + ",";
						} else {
							if (!days.endsWith(",")) days += ",";
							days += str + ",";
						}
					}
				}
			}
		}
	}
	
	final boolean isValid() {
		return true;
	}
	
	/**
	 * Lists the chosen days in the fixed Monday-to-Sunday order of the table, not in the stored
	 * order: days "F,M," gives " - M,F", and an empty string gives "".
	 */
	final String getDaysSummary() {
		TimerEntry[] entries = { 
				new TimerEntry("M","M"), 
				new TimerEntry("TU","TU"), 
				new TimerEntry("W","W"), 
				new TimerEntry("TH","TH"), 
				new TimerEntry("F","F"), 
				new TimerEntry("Sat","Sat"),
				new TimerEntry("Sun","Sun") 
		};
		
		String result = null;
		if (days.length()!=0) {
			
			for (TimerEntry e : entries) {
				int index = days.indexOf(e.key);
				
				if (index != -1) {
					if (result==null) {
						result = e.value;
					}
					else {
						result += ","+e.value;
					}
				}
			}
			return " - "+result;
		}
		else {
			return "";
		}
	}
	
	class TimerEntry {
		
		TimerEntry(String k,String v) {
			key = k;value=v;
			
		}
		String value;
		String key;
	}
	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below.
		setContentView(R.layout.timer);
	
		
		startPicker = (TimePicker)findViewById(R.id.start_time_picker);		
		endPicker = (TimePicker)findViewById(R.id.end_time_picker);
	
		
		Intent i = getIntent();
		// The id extra is keyed by the _id column name and defaults to -1. TimeList sends it only
		// when editing and sends "source" only when adding, so only an edit reaches edit mode.
		this.id = i.getLongExtra(TimeDatabase.ID_COLUMN, -1);

		// pre-fill fields if editing
		// if not editing use default values ;)

		source = i.getStringExtra("source");
		
		if (this.id != -1L) {
			// we're in edit mode
			this.isEditing = true;
					
			TimeSlot setting = TimeSettingsLoader.loadById(activity, this.id);
			this.days = setting.getDays();
			this.startHour = setting.getStartHour();
			this.startMinute = setting.getStartMinute();
			this.endHour = setting.getEndHour();
			this.endMinute = setting.getEndMinute();

		} else {
			this.startHour = 0;
			this.startMinute = 0;
			this.endHour = 0;
			this.endMinute = 0;
			this.days = "";

		}

		startPicker.setIs24HourView(true);
		startPicker.setCurrentHour(this.startHour);
		startPicker.setCurrentMinute(this.startMinute);
		
		endPicker.setIs24HourView(true);
		endPicker.setCurrentHour(this.endHour);
		endPicker.setCurrentMinute(this.endMinute);
		
		// Each check box gets its listener and is then ticked when its key occurs anywhere in the
		// days string.
		CheckBox cb = (CheckBox)findViewById(R.id.timer_day_m);
		cb.setOnClickListener(new MondayToggleListener(this));
		
		if (days.indexOf("M")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_tu);
		cb.setOnClickListener(new TuesdayToggleListener(this));
		if (days.indexOf("TU")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_w);
		cb.setOnClickListener(new WednesdayToggleListener(this));
		if (days.indexOf("W")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_th);
		cb.setOnClickListener(new ThursdayToggleListener(this));
		if (days.indexOf("TH")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_f);
		cb.setOnClickListener(new FridayToggleListener(this));
		if (days.indexOf("F")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_sa);
		cb.setOnClickListener(new SaturdayToggleListener(this));
		if (days.indexOf("Sat")!=-1) {
			cb.setChecked(true);
		}
		cb = (CheckBox)findViewById(R.id.timer_day_su);
		cb.setOnClickListener(new SundayToggleListener(this));
		if (days.indexOf("Sun")!=-1) {
			cb.setChecked(true);
		}
		Button saveB = (Button)findViewById(R.id.start_capture_button);
		saveB.setOnClickListener(new SaveClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_FIRST_USER, and TimeList reloads its list whatever the result.
		// Other keys return false without reaching the superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
        	setResult(Activity.RESULT_FIRST_USER);
            finish();
            return true;
        }
		else {
			return false;
		}
		
	}

	

}
