package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Receive test of the IMAP screen: validates the settings, then runs test 4.
 */
class ReceiveEmailTestClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;

	ReceiveEmailTestClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Test 4 runs only when the IMAP settings pass validation. The click counts as handled
		// either way.
		if (activity.validateImapSettings())
			activity.startTest(4, null);
		return true;
	}
}
