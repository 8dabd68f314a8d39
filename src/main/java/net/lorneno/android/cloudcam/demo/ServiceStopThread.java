/*
 * Waits one second, stops CloudCamService, then shuts down and clears any sleep timer task held in
 * Resources. Unlike the other thread helpers it does not start itself, so the caller must call
 * start.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;

class ServiceStopThread extends Thread {
    final CloudCamDemo demo;

    ServiceStopThread(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void run() {
        Resources.sleepMillis(1000);
        Intent i = new Intent(demo.activity, CloudCamService.class);
        demo.stopService(i);
        if (Resources.getInstance().sleepTimeTask != null) {
            Resources.getInstance().sleepTimeTask.shutdown(false);
            Resources.getInstance().sleepTimeTask = null;
        }
    }
}
