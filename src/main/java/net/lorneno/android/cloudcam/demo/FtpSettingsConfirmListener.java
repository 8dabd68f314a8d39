package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

/**
 * Yes button of the FTP test dialog: runs test 2.
 */
class FtpSettingsConfirmListener implements DialogInterface.OnClickListener {
	final FtpTestPreferenceListener owner;

	FtpSettingsConfirmListener(FtpTestPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.startTest(2, null);
	}
}
