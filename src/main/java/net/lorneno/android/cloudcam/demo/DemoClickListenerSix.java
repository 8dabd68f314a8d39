package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler that starts demo mode 6.
 */
class DemoClickListenerSix implements View.OnClickListener {
    final CloudCamDemo demo;

    DemoClickListenerSix(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so repeated clicks on it run in order.
        this.demo.openPreferences(6);
    }
}
