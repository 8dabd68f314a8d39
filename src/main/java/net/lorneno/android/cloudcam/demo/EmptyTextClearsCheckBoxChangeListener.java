package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * Clears the linked checkbox when the edited text preference is empty.
 */
class EmptyTextClearsCheckBoxChangeListener implements Preference.OnPreferenceChangeListener {

    final CloudCamPreferenceActivity activity;
    private final String checkBoxKey;

    EmptyTextClearsCheckBoxChangeListener(CloudCamPreferenceActivity cloudCamPreferenceActivity, String checkBoxKey) {
        this.activity = cloudCamPreferenceActivity;
        this.checkBoxKey = checkBoxKey;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is given: getText still holds the old one, as the listener runs before it
        // is saved.
        if (newValue == null || newValue.toString().length() == 0) {
            ((CheckBoxPreference) this.activity.findPreference(this.checkBoxKey)).setChecked(false);
        }
        // True always accepts the change.
        return true;
    }
}
