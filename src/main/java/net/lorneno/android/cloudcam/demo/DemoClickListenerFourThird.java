package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Third button that also starts mode 4.
 */
class DemoClickListenerFourThird implements View.OnClickListener {
    final CloudCamDemo demo;

    DemoClickListenerFourThird(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Mode 4, the same as DemoClickListenerFour and DemoClickListenerFourSecond.
        this.demo.openPreferences(4);
    }
}
