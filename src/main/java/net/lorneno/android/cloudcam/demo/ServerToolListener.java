package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the web server row: opens the preference screen for mode 6.
 */
class ServerToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    ServerToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    /**
     * Opens the same screen mode that ServerSettingsClickListener opens from the preference
     * screen.
     */
    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so repeated clicks on it run in order.
        this.demo.openPreferences(CloudCamPreferenceActivity.MODE_CAMERA_BASIC);
    }
}
