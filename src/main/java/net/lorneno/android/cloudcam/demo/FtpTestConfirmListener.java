package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

/**
 * Yes button of the FTP test dialog: runs test 2.
 */
class FtpTestConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * The owner gives access to the preference activity that runs the test.
	 */
	final FtpTestPreferenceListener owner;

	FtpTestConfirmListener(FtpTestPreferenceListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.startTest(2, null);
	}
}
