package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * A start click sends request 27 to the activity.
 */
class ServiceStartClickListener implements View.OnClickListener {
    final CloudCamDemo demo;

    ServiceStartClickListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View v) {
        demo.openPreferences(27);
    }
}
