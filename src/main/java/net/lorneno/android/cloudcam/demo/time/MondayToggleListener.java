/*
 * Forwards each click on a checkbox to the owning TimeConfig as day code "M" plus its new checked
 * state.
 */
package net.lorneno.android.cloudcam.demo.time;

import android.view.View;
import android.widget.CheckBox;

class MondayToggleListener implements View.OnClickListener {
	
	final TimeConfig owner;
	
	MondayToggleListener(TimeConfig owner){
		this.owner = owner;
	}
	
	public synchronized void onClick(View v) {
	    CheckBox cb = (CheckBox) v;
	    owner.updateDay("M", cb.isChecked());
	  }
}
