package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

/**
 * No button of the FTP test dialog; the dialog just closes.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
	final FtpTestPreferenceListener owner;

	DismissDialogListener(FtpTestPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
