package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 4: checks the IMAP inbox. Reports 9114.
 */
class ReceiveEmailTestTask extends SettingsTestTask {
	ReceiveEmailTestTask(Activity activity, Handler handler) {
		super(activity, handler, 9114, "Failed to check the inbox: ");
	}

	@Override
	String runTest() throws Exception {
		// The no-argument poller only reads the inbox; it does not apply the commands it finds.
		if (new ImapCommandPoller().checkInbox())
			return "Receive email works: a remote control email was found.";
		// Both results are success messages. Only an exception from checkInbox leads to the
		// failure text.
		return "Receive email works: no remote control email in the inbox.";
	}
}
