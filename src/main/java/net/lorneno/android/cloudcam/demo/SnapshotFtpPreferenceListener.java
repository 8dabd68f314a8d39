package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on the snapshot FTP section.
 */
class SnapshotFtpPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    SnapshotFtpPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new instance picks up this section.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_SNAPSHOT_FTP;
        // Same relaunch as the other sections. The result comes back under request code 0.
        Intent intent = new Intent(this.activity.activity, CloudCamPreferenceActivity.class);
        this.activity.startActivityForResult(intent, 0);
        // Returning true marks the click as handled.
        return true;
    }
}
