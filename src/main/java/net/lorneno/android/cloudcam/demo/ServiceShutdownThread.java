package net.lorneno.android.cloudcam.demo;

import android.app.NotificationManager;
import android.content.Context;

public class ServiceShutdownThread extends Thread {
	final CloudCamService service;
	public boolean finished = false;
	CloudCamService target = null;
	/**
	 * When true, only the streams are stopped and the server is marked active again; notification, wake
	 * lock, receiver and acceptor stay.
	 */
	private boolean restartOnly = false;

	public ServiceShutdownThread(CloudCamService service, CloudCamService target) {
		this.service = service;
		this.target = target;
	}

	public ServiceShutdownThread(CloudCamService service, CloudCamService target,
			boolean restart) {
		this.service = service;
		this.target = target;
		this.restartOnly = restart;
	}

	@Override
	public void run() {

		if (restartOnly == false) {
			// Cancel notification
			((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
			.cancel(R.string.app_name);

			// Stop the CPU lock
			if (service.wakeLock != null) {
				service.wakeLock.release();
			}

			try {
				// Stop listening for connectivity changes
				Resources.getInstance().service.unregisterReceiver(service.networkReceiver);
			} catch (Exception e) {
				// Ignore error
			}

			// Stop the connection acceptor
			ConnectionAcceptorThread acceptor = ConnectionAcceptorThread.current();
			if (acceptor != null) {
				acceptor.requestStop();
				// The interrupt wakes the acceptor if it is blocked, so it can see the stop
				// request.
				acceptor.interrupt();
			}
		}

		// Signal that the server is no longer active
		Resources.getInstance().setServerActive(false);

		if (restartOnly == false) {
			target.stopBatteryMonitor(true);
			target.stopSnapshot(true);
		}

		// Stop the streams
		target.stopFocusThread(true);
		target.stopAudioStream(true);
		target.stopVideoRecording(true);
		target.stopMjpegStream(true);
		target.stopRemoteControlTask(true);
		target.stopSensorListening(true, true, true, true);
		target.stopPictureMotion(true, true, true, true);

		// Gives the streams time to stop before stopAll.
		Resources.sleepMillis(200);
		Resources.getInstance().stopAll();

		if (restartOnly == false) {
			Resources.getInstance().sendEmptyHandlerMessage(0);

			// Clear the service from the resources
			Resources.getInstance().service = null;
		} else {
			// Signal that the server is active
			Resources.getInstance().setServerActive(true);
		}

		finished = true;
	}
}
