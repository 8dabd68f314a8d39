/*
 * Sets the shared settingsScreenMode to MODE_SNAPSHOT_TIMERS before launching
 * SnapshotTimePreferenceActivity, so the mode is in place when that screen starts; it uses
 * startActivity rather than startActivityForResult, so no result returns to the preference
 * activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Opens the snapshot time screen on the snapshot timers section.
 */
class SnapshotTimePreferenceListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    SnapshotTimePreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_SNAPSHOT_TIMERS;
        Intent intent = new Intent(this.activity.activity, SnapshotTimePreferenceActivity.class);
        this.activity.startActivity(intent);
        return true;
    }
}
