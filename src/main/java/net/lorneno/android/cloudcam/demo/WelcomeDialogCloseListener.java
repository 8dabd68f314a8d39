package net.lorneno.android.cloudcam.demo;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * OK handler for the welcome dialog; it stores the "do not ask again" choice and then closes the
 * dialog.
 */
class WelcomeDialogCloseListener implements View.OnClickListener {

	private final Dialog dialog;

	final CloudCamDemo demo;
	
	/**
	 * The checkbox is looked up in this dialog on every click.
	 */
	WelcomeDialogCloseListener(CloudCamDemo demo, Dialog dialog) {
		this.demo = demo;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		// The dialog must have been inflated with a layout containing donttoggleinfomessage, or the cast
		// below fails on null.
		CheckBox cb = (CheckBox) dialog.findViewById(R.id.donttoggleinfomessage);
		if(cb.isChecked()) {
			// 1 records the checked state and 0 the unchecked one; unchecking resets an earlier
			// choice.
			Resources.getInstance().setInfoMessage(1);
		} else {
			Resources.getInstance().setInfoMessage(0);
		}
		// Dismissed only after the choice is stored, whether or not the box was checked.
		dialog.dismiss();
	}
	
}
