/*
 * Handles a tap on the video settings preference. It stores MODE_VIDEO in the shared Resources
 * singleton and opens another CloudCamPreferenceActivity for a result under request code 0, always
 * reporting the click as handled.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class VideoSettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    VideoSettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // MODE_VIDEO tells the opened preference screen which page to show.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_VIDEO;
        // The target is CloudCamPreferenceActivity itself, so a new instance of the same screen
        // class is stacked on top of the current one.
        Intent intent = new Intent(activity.activity, CloudCamPreferenceActivity.class);
        activity.startActivityForResult(intent, 0);
        return true;
    }
}
