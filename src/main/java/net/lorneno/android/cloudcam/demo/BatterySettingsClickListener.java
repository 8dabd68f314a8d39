package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class BatterySettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    BatterySettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        // settingsScreenMode 5 selects the second settings page in the opened activity.
        Resources.getInstance().settingsScreenMode = 5;
        Intent i = new Intent(activity.activity, CloudCamPreferenceActivity.class);
        activity.startActivityForResult(i, 0);
        return true;
    }
}
