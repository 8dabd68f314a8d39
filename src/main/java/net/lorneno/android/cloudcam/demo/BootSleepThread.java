/*
 * Runs once after boot. It can wait for the configured boot_sleep_time, then posts UI message
 * 6004, which UiMessageHandler answers by setting startPending and relaunching CloudCamDemo. It
 * also marks the demo as starting.
 */
package net.lorneno.android.cloudcam.demo;

public class BootSleepThread extends Thread {
    final CloudCamDemo demo;

    public BootSleepThread(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void run() {
        if (Resources.getInstance().bootSleep) {
            // Cleared before any waiting, so a later run of this thread skips both the delay and
            // the relaunch.
            Resources.getInstance().bootSleep = false;
            demo.starting = true;
            String sleepPref = Resources.getInstance().getPreference("boot_sleep_time");
            // If the preference is absent or the server is already running, no launch message is
            // posted.
            if (sleepPref != null && !Resources.getInstance().isServerRunning()) {
                long delay = Resources.parseLongPref(sleepPref);
                // A delay of zero or less skips the sleep, but the launch message is still posted.
                if (delay > 0) {
                    try {
                        Thread.sleep(delay);
                    } catch (Exception e) {
                    }
                }
                Resources.getInstance().postUiMessage(6004);   //delay the launch...
            }
        }
    }
}
