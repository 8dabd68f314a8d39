/*
 * Starts itself when constructed, waits 500 ms, then sends the demo's task to the background.
 * UiMessageHandler creates it for message 1002.
 */
package net.lorneno.android.cloudcam.demo;

public class MoveToBackgroundThread extends Thread {
    final CloudCamDemo demo;

    public MoveToBackgroundThread(CloudCamDemo demo) {
        this.demo = demo;
        start();
    }

    @Override
    public void run() {
        Resources.sleepMillis(500);
        demo.moveTaskToBack(true);
    }
}
