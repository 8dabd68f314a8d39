package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

/**
 * Reopens the preference activity on the picture size section.
 */
class PictureSizePreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    PictureSizePreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Set before the launch so the new screen shows this section.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_SIZE_LIST;
        // Request code 0, the same as the other settings screens opened from this activity.
        this.activity.startActivityForResult(new Intent(this.activity.activity, CloudCamPreferenceActivity.class), 0);
        return true;
    }
}
