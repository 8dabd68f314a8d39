package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on section 12.
 */
class SnapshotStoragePreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    SnapshotStoragePreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new screen shows section 12.
        Resources.getInstance().settingsScreenMode = 12;
        this.activity.startActivityForResult(new Intent(this.activity.activity, CloudCamPreferenceActivity.class), 0);
        return true;
    }
}
