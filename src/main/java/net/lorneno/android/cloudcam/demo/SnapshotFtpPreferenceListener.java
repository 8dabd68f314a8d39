package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on section 8.
 */
class SnapshotFtpPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    SnapshotFtpPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new instance picks up section 8.
        Resources.getInstance().settingsScreenMode = 8;
        Intent intent = new Intent(this.activity.activity, CloudCamPreferenceActivity.class);
        this.activity.startActivityForResult(intent, 0);
        return true;
    }
}
