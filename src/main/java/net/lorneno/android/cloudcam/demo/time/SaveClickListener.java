/*
 * Saves the timer being edited once the owner's validity check passes. It reads both time pickers
 * and requires the start to come strictly before the end within one day. It then inserts a new row
 * or updates the current one, and reports the result in a toast.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.view.View;
import android.widget.Toast;

class SaveClickListener implements View.OnClickListener {

	final TimeConfig owner;
	
	SaveClickListener(TimeConfig owner){
		this.owner = owner;
	}
	
	public synchronized void onClick(View v) {
		if(owner.isValid()){
			TimeStore db = new TimeDatabase(owner.activity);
			db.open();
			// drop the trailing separator from the day list
			if(owner.days != null && owner.days.endsWith(",")){
				owner.days = owner.days.substring(0, owner.days.length() - 1);
			}
			owner.startMinute = owner.startPicker.getCurrentMinute();
			owner.startHour = owner.startPicker.getCurrentHour();
			owner.endMinute = owner.endPicker.getCurrentMinute();
			owner.endHour = owner.endPicker.getCurrentHour();
			
			
			// Example: 09:30 to 09:30 and 22:00 to 01:00 are both rejected, while 09:30 to 09:31
			// passes.
			if(owner.startHour <= owner.endHour){
				if(!(owner.startHour == owner.endHour && owner.startMinute >= owner.endMinute)) {
					String textStatement = new StringBuilder().append(
							owner.formatTime(owner.startHour, owner.startMinute)).append("-").append(owner.formatTime(owner.endHour, owner.endMinute))
							.append(owner.getDaysSummary()).toString();
					// The first save keeps the returned id and switches to edit mode, so later
					// saves update that row instead of inserting a duplicate.
					if(!owner.isEditing){
						owner.id = db.insert(textStatement, owner.source, owner.days, owner.startHour, owner.startMinute, owner.endHour, owner.endMinute);
						owner.isEditing = true;
					}else{
						db.update(owner.id, textStatement, owner.days, owner.startHour, owner.startMinute, owner.endHour, owner.endMinute);						
					}
					Toast.makeText(owner.getApplicationContext(), "Successfully saved.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(owner.getApplicationContext(), "End time must not be less than Start Time. A single timer cannot span a 24 hour period.", Toast.LENGTH_SHORT).show();						
				}
			}else{
				Toast.makeText(owner.getApplicationContext(), "End time must not be less than Start Time. A single timer cannot span a 24 hour period.", Toast.LENGTH_SHORT).show();						
			}
			// The database is opened only after validation and is closed here after either
			// outcome.
			db.close();
		}				
	}	
}
