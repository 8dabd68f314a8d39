package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.Preference;

class TestEmailClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	TestEmailClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		// Validate the email settings
		if (activity.validateEmailSettings()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.activity);
			builder.setMessage("Send a test email to the configured account?");
			builder.setPositiveButton("Yes", new EmailTestConfirmListener(this));
			builder.setNegativeButton("No", new EmailTestCancelListener(this));
			builder.show();
		}
		return true;
	}

}
