/*
 * Starts itself when constructed and waits 500 ms off the caller's thread. It then posts message
 * 999, which UiMessageHandler handles by starting CloudCamService.
 */
package net.lorneno.android.cloudcam.demo;

public class DelayedStartThread extends Thread {
    final CloudCamDemo demo;

    public DelayedStartThread(CloudCamDemo demo) {
        this.demo = demo;
        start();
    }

    @Override
    public void run() {
        Resources.sleepMillis(500);
        Resources.getInstance().postUiMessage(999);
    }
}
