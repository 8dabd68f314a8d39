package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 3: sends a test email. Reports 9113 through the handler.
 */
class EmailTestTask extends Thread {
	final Activity activity;
	final Handler handler;
	String resultMessage = null;

	EmailTestTask(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			new EmailSender().sendEmail("CloudCam test email", null, null,
					"This is a test email from CloudCam.", false, "username_preference",
					"email_from_preference", "email_to_preference", "password_preference");
			resultMessage = "Test email sent.";
		} catch (Exception e) {
			resultMessage = "Failed to send the test email: " + e;
		}
		handler.sendEmptyMessage(9113);
	}
}
