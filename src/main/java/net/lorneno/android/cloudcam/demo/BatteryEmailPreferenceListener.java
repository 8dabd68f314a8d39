package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on section 18.
 */
class BatteryEmailPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    BatteryEmailPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new screen reads section 18.
        Resources.getInstance().settingsScreenMode = 18;
        Intent intent = new Intent(this.activity.activity, CloudCamPreferenceActivity.class);
        this.activity.startActivityForResult(intent, 0);
        return true;
    }
}
