package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler that starts demo mode 5.
 */
class DemoClickListenerFive implements View.OnClickListener {
    final CloudCamDemo demo;

    DemoClickListenerFive(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so repeated clicks on it run in order.
        this.demo.openPreferences(5);
    }
}
