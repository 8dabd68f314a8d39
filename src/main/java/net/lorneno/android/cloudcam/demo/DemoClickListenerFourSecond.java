package net.lorneno.android.cloudcam.demo;

import android.view.View;

/**
 * Second button wired to the same mode 4 as DemoClickListenerFour.
 */
class DemoClickListenerFourSecond implements View.OnClickListener {
    final CloudCamDemo demo;

    DemoClickListenerFourSecond(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View view) {
        // Same call as the other mode-4 listeners; changing one does not change the others.
        this.demo.openPreferences(4);
    }
}
