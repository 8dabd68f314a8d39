package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class AudioSettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    AudioSettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference p) {
        // MODE_AUDIO_TIME is set before the audio preference screen is opened.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_AUDIO_TIME;
        Intent i = new Intent(activity.activity, AudioPreferenceActivity.class);
        activity.startActivityForResult(i, 0);
        return true;
    }
}
