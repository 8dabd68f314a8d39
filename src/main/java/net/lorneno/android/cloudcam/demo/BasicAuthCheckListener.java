package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class BasicAuthCheckListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    BasicAuthCheckListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference checkbox) {
        // The box is unchecked again when basic authentication cannot be enabled, and the click
        // still counts as handled.
        if (!activity.validateBasicAuthSettings()) {
            ((CheckBoxPreference) checkbox).setChecked(false);
        }
        return true;
    }
}
