/*
 * Thread that calls stopSelf on the service once a fixed deadline passes, unless stopRequested is
 * set first.
 */
package net.lorneno.android.cloudcam.demo;

public class StopTimerThread extends Thread {
	final CloudCamService service;
	private long deadline = 0;
	public volatile boolean stopRequested = false;

	public StopTimerThread(CloudCamService service) {
		this.service = service;
		// 3540000 ms is 59 minutes after construction.
		deadline = System.currentTimeMillis()+3540000;
	}

	public long getDeadline() {
		// Adds 3 seconds, giving 59 min 3 s after construction.
		return deadline+3000;
	}

	@Override
	public void run() {
		// Polls once a second, so a stop request is noticed within about a second.
		while ((System.currentTimeMillis() < deadline) && (stopRequested == false)) {
			try {
				sleep(1000);
			} catch (Exception e) {
				// Do nothing
			}
		}

		// Shutdown if we are told
		if (stopRequested == false) {
			service.stopSelf();
		}
	}
}
