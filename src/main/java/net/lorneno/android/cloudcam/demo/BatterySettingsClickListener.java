package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class BatterySettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    BatterySettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // MODE_BATTERY_EMAIL selects the battery page in the opened activity.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_BATTERY_EMAIL;
        Intent intent = new Intent(activity.activity, CloudCamPreferenceActivity.class);
        activity.startActivityForResult(intent, 0);
        return true;
    }
}
