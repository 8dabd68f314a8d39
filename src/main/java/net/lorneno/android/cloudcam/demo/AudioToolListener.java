package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the audio row: opens the preference screen for mode 28.
 */
class AudioToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    AudioToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View v) {
        demo.openPreferences(CloudCamPreferenceActivity.MODE_AUDIO_TIME);
    }
}
