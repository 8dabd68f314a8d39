/*
 * Applies a newly picked preview size. The preference string is parsed to an index and stored, the
 * preview is reconfigured from it, and the same index goes to setVideoListSize.
 */
package net.lorneno.android.cloudcam.demo;

import android.graphics.Rect;
import android.preference.Preference;

class PreviewSizeChangeListener implements
		Preference.OnPreferenceChangeListener {
	final CloudCamPreferenceActivity activity;

	PreviewSizeChangeListener(CloudCamPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newVal) {
		// A null Rect is saved before the new index is stored and applied.
		Resources.getInstance().saveRect((Rect) null);
		// Resolution index changed
		Resources.getInstance().setPreviewSizeIndex(
				Resources.parseIntPref((String) newVal));
		// The index is read back through getPreviewSizeIndex rather than using the parsed value
		// directly.
		Resources.getInstance().configurePreview(
				Resources.getInstance().getPreviewSizeIndex());
		Resources.getInstance().setVideoListSize(
				Resources.parseIntPref((String) newVal));
		return true;
	}
}
