package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on section 9.
 */
class SnapshotEmailPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    SnapshotEmailPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new screen reads 9.
        Resources.getInstance().settingsScreenMode = 9;
        Intent intent = new Intent(this.activity.activity, CloudCamPreferenceActivity.class);
        this.activity.startActivityForResult(intent, 0);
        return true;
    }
}
