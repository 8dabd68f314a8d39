package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

/**
 * No button of the FTP test dialog; the dialog just closes.
 */
class FtpTestCancelListener implements DialogInterface.OnClickListener {
	final FtpTestPreferenceListener owner;

	FtpTestCancelListener(FtpTestPreferenceListener owner) {
		this.owner = owner;
	}

	/**
	 * Nothing to do here: the dialog closes by itself after a button click.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
