package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the video motion detection box: the same mode 4 as VideoToolListener.
 */
class VideoMotionToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    VideoMotionToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    /**
     * Synchronized on this listener only; it does not hold back clicks on the other mode-4
     * buttons.
     */
    @Override
    public synchronized void onClick(View view) {
        // Same call as the other mode-4 listeners; changing one does not change the others.
        this.demo.openPreferences(CloudCamPreferenceActivity.MODE_VIDEO);
    }
}
