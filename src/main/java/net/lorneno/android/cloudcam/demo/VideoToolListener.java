package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the video row: opens the preference screen for mode 4.
 */
class VideoToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    VideoToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so two clicks on the same button run one after the
        // other.
        this.demo.openPreferences(CloudCamPreferenceActivity.MODE_VIDEO);
    }
}
