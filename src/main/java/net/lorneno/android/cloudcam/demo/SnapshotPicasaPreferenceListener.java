package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on the snapshot Picasa section.
 */
class SnapshotPicasaPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    SnapshotPicasaPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before startActivityForResult so the new screen sees this section.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_SNAPSHOT_PICASA;
        this.activity.startActivityForResult(new Intent(this.activity.activity, CloudCamPreferenceActivity.class), 0);
        return true;
    }
}
