package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the battery row: opens the preference screen for mode 5.
 */
class BatteryToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    BatteryToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so repeated clicks on it run in order.
        this.demo.openPreferences(CloudCamPreferenceActivity.MODE_BATTERY_EMAIL);
    }
}
