package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 4: checks the IMAP inbox. Reports 9114 through the handler.
 */
class ReceiveEmailTestTask extends Thread {
	final Activity activity;
	final Handler handler;
	String resultMessage = null;

	ReceiveEmailTestTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		// The no-argument poller only reads the inbox; it does not apply the commands it finds.
		try {
			if (new ImapCommandPoller().checkInbox())
				resultMessage = "Receive email works: a remote control email was found.";
			else
				resultMessage = "Receive email works: no remote control email in the inbox.";
		} catch (Exception e) {
			resultMessage = "Failed to check the inbox: " + e;
		}
		handler.sendEmptyMessage(9114);
	}
}
