package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * A stop click sends request 28 to the activity.
 */
class ServiceStopClickListener implements View.OnClickListener {
    final CloudCamDemo demo;

    ServiceStopClickListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View v) {
        demo.openPreferences(28);
    }
}
