package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Storage box click: refreshes the storage state. Returning true marks the click as handled.
 */
class ExternalStorageToggleListener implements Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity; // The activity

	ExternalStorageToggleListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.updateExternalStorageState();
		return true;
	}

}
