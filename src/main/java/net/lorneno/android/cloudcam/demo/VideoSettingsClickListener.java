package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class VideoSettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    VideoSettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        // settingsScreenMode 4 tells the opened preference screen which page to show.
        Resources.getInstance().settingsScreenMode = 4;
        Intent i = new Intent(activity.activity, CloudCamPreferenceActivity.class);
        activity.startActivityForResult(i, 0);
        return true;
    }
}
