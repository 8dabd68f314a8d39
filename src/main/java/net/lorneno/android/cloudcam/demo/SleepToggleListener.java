/*
 * Ends sleep by calling CloudCamDemo.stopSleep when tapped; onClick is synchronized, so taps are
 * handled one at a time.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;

class SleepToggleListener implements View.OnClickListener {
    final CloudCamDemo demo;

    SleepToggleListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View v) {
        demo.stopSleep();
    }
}
