package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Tool button of the sleep row: opens the preference screen for mode 27.
 */
class SleepToolListener implements View.OnClickListener {
    final CloudCamDemo demo;

    SleepToolListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    /**
     * Opens the same screen mode that SleepSettingsClickListener opens from the preference screen.
     */
    @Override
    public synchronized void onClick(View v) {
        demo.openPreferences(CloudCamPreferenceActivity.MODE_SLEEP_TIMERS);
    }
}
