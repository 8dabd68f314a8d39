package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the video picture motion detection box: it also opens mode 4.
 */
class VideoPictureMotionToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    VideoPictureMotionToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    /**
     * The lock is this listener, so clicks here and on the other video buttons are not ordered
     * against each other.
     */
    @Override
    public synchronized void onClick(View view) {
        // Mode 4, the same as VideoToolListener and VideoMotionToolListener.
        this.demo.openPreferences(CloudCamPreferenceActivity.MODE_VIDEO);
    }
}
