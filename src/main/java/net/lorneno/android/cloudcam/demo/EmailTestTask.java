package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 3: sends a test email. Reports 9113.
 */
class EmailTestTask extends SettingsTestTask {
	EmailTestTask(Activity activity, Handler handler) {
		super(activity, handler, 9113, "Failed to send the test email: ");
	}

	@Override
	String runTest() throws Exception {
		// No files and no archive name are passed, and compression is off. The last four arguments
		// are preference keys, not values.
		new EmailSender().sendEmail("CloudCam test email", null, null,
				"This is a test email from CloudCam.", false, "username_preference",
				"email_from_preference", "email_to_preference", "password_preference");
		return "Test email sent.";
	}
}
