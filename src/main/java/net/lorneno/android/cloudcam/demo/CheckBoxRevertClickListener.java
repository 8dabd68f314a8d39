package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CheckBoxRevertClickListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	CheckBoxRevertClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Validate the email settings
		if (!activity.validateEmailSettings())
			((CheckBoxPreference) preference).setChecked(false);
		return true;
	}

}
