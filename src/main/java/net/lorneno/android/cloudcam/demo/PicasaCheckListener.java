package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Picasa upload box: it stays ticked only if validatePicasaSettings accepts the settings. The
 * checkbox has already toggled when this runs.
 */
class PicasaCheckListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    PicasaCheckListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference checkbox) {
        // The box is unchecked again when Picasa upload cannot be enabled, and the click still
        // counts as handled.
        if (!activity.validatePicasaSettings()) {
            ((CheckBoxPreference) checkbox).setChecked(false);
        }
        return true;
    }
}
