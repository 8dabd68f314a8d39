/*
 * Responds to a tap on the audio settings preference by storing MODE_AUDIO_TIME in the shared
 * Resources singleton and starting AudioPreferenceActivity from the owning preference activity,
 * with request code 0.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.preference.Preference;

class AudioSettingsClickListener implements Preference.OnPreferenceClickListener {
    final CloudCamPreferenceActivity activity;

    AudioSettingsClickListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // MODE_AUDIO_TIME is set before the audio preference screen is opened.
        Resources.getInstance().settingsScreenMode = CloudCamPreferenceActivity.MODE_AUDIO_TIME;
        // The intent is built on the owning screen's activity field as its context, not on the
        // listener.
        Intent intent = new Intent(activity.activity, AudioPreferenceActivity.class);
        activity.startActivityForResult(intent, 0);
        // Returning true reports the click as consumed, so no further preference handling follows.
        return true;
    }
}
