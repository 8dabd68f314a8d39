package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class CaptureCheckListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    CaptureCheckListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference checkbox) {
        // The box is unchecked again when capture cannot be enabled, and the click still counts as
        // handled.
        if (!activity.validatePicasaSettings()) {
            CheckBoxPreference b = (CheckBoxPreference) checkbox;
            b.setChecked(false);
        }
        return true;
    }
}
