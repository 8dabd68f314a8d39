/*
 * Guards a Picasa checkbox: on click it runs the activity's Picasa settings check and, if that
 * fails, sets the clicked box back to unchecked; the preference must be a CheckBoxPreference for
 * the cast to work.
 */
package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

class UncheckUnlessEnabledPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    UncheckUnlessEnabledPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (!this.activity.validatePicasaSettings()) {
            ((CheckBoxPreference) preference).setChecked(false);
        }
        return true;
    }
}
