package net.lorneno.android.cloudcam.demo;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

/**
 * Close button of the resources dialog; keeps the don't-show-again choice (1 checked, 0 not).
 */
class CheckBoxDismissListener implements View.OnClickListener {
	final CloudCamDemo demo;
	final Dialog dialog;

	CheckBoxDismissListener(CloudCamDemo demo, Dialog dialog) {
		this.demo = demo;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		CheckBox cb = (CheckBox) dialog.findViewById(R.id.donttoggleinfomessage);
		Resources.getInstance().setStartupMessage(cb.isChecked() ? 1 : 0);
		dialog.dismiss();
	}
}
