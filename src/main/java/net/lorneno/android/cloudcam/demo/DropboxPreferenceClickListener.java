/*
 * Opens the Dropbox preference screen: it first sets the shared settingsScreenMode to
 * MODE_SNAPSHOT_DROPBOX, so the mode is in place before DropboxPreferenceActivity starts, then
 * launches that activity for a result with request code 0.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class DropboxPreferenceClickListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    DropboxPreferenceClickListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_SNAPSHOT_DROPBOX;
        Intent intent = new Intent(this.activity.activity, DropboxPreferenceActivity.class);

        this.activity.startActivityForResult(intent, 0);

        return true;
    }
}
