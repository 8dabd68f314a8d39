package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Click handler that switches the demo into mode 4.
 */
class DemoClickListenerFour implements View.OnClickListener {
    final CloudCamDemo demo;

    DemoClickListenerFour(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Synchronized on this listener only, so two clicks on the same button run one after the
        // other.
        this.demo.openPreferences(4);
    }
}
