/*
 * Preference change listener that forwards a new MJPEG quality to the shared Resources instance.
 */
package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

/**
 * Stores the picked value through setVideoQuality.
 */
class MjpegQualityChangeListener implements
		Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	MjpegQualityChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		// The cast requires the preference to deliver an Integer; returning true lets the
		// preference keep the value.
		Resources.getInstance().setVideoQuality((Integer) newVal);
		return true;
	}
}
