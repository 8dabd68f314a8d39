/*
 * Opens the TimeList screen when a preference is clicked, passing "audio" in the intent's "source"
 * extra.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

import net.lorneno.android.cloudcam.demo.time.TimeList;

class AudioTimeListClickListener implements
		Preference.OnPreferenceClickListener {
	final CloudCamPreferenceActivity activity;
	private final static String SOURCE_NAME = "audio";
	AudioTimeListClickListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		Intent intent = new Intent(activity.activity, TimeList.class);
		intent.putExtra("source", SOURCE_NAME);
		// Started for a result with request code 0; returning true marks the click as handled.
		activity.startActivityForResult(intent, 0);
		return true;
	}
}
