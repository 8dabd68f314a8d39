package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class PreviewCheckListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    PreviewCheckListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference checkbox) {
        // The box is unchecked again when preview cannot be enabled, and the click still counts as
        // handled.
        if (!activity.validateBasicAuthSettings()) {
            CheckBoxPreference b = (CheckBoxPreference) checkbox;
            b.setChecked(false);
        }
        return true;
    }
}
