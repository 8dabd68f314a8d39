package net.lorneno.android.cloudcam.demo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.PowerManager;

public class ServiceStartThread extends Thread {
	final CloudCamService service;
	/**
	 * -1 marks the no-mode constructor, used on first start.
	 */
	int mode = -1;
	private boolean firstStart = false;

	/*
	 * Default constructor indicates a first time system start
	 */
	public ServiceStartThread(CloudCamService service) {
		this.service = service;
		// First start skips the server start, stop timer, notification and wake lock, and only
		// prepares the camera and syncs settings.
		firstStart = true;
	}

	public ServiceStartThread(CloudCamService service, int mode) {
		this.service = service;
		this.mode = mode;
	}

	@Override
	public void run() {

		// Start the server
		Resources resources = Resources.getInstance();
		boolean error = false;
		int cameraMode = resources.getCameraMode();
		try {
			// Camera mode 1 needs the camera before the server and preview start.
			if (cameraMode == 1) {
				resources.ensureCamera();
			}

			if (firstStart == false) {
				// Start server with preview running.
				resources.startServer(Resources.getInstance().getPortNumber(), mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
			service.stopSelf();
			// Every failure stops the service, records error 54 and sends message -1.
			resources.recordError(54, e.toString(),
					Resources.getInstance().errorNotification);
			resources.sendEmptyHandlerMessage(-1);
			error = true;
		}


		if (error == false) {
			if (firstStart == false) {
				// Check and see if we should start the stop monitor
				if (service.worker == null) {
					// Only one stop timer is created per service.
					service.worker = new StopTimerThread(service);
					service.worker.start();
				}

				// Signal that the server is active
				Resources.getInstance().setServerActive(true);
			}

			// Start the preview if we are configured to do so
			if (cameraMode == 1) {
				try {
					resources.startPreview(false);
				} catch (Exception e) {
					e.printStackTrace();
					service.stopSelf();
					resources.recordError(54, e.toString(),
							Resources.getInstance().errorNotification);
					resources.sendEmptyHandlerMessage(-1);
					// A preview failure also frees what the server start acquired.
					resources.releaseResources();

					// Signal that the server is no longer active
					Resources.getInstance().setServerActive(false);

					error = true;
				}
			}
		}

		// Check for errors
		if (error == false) {
			// Show notification
			if (firstStart == false) {
				service.showNotification();

				// Start cpu locker so power settings are observed.
				PowerManager pm = (PowerManager) service
						.getSystemService(Context.POWER_SERVICE);
				// The wake lock keeps the screen dim but on while serving; ServiceShutdownThread
				// releases it.
				service.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "CloudSpyCam");
				service.wakeLock.acquire();
				// Start the connection accepting thread
				ConnectionAcceptorThread.getInstance(Resources.getInstance().serverChannel);
				// Lets NetworkChangeReceiver skip the first connect event after this start.
				ConnectionAcceptorThread.current().ready = true;

				// Listen for connectivity changes
				Resources.getInstance().service.registerReceiver(
						service.networkReceiver,
						new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

			}

			try {
				// Process settings
				Resources.getInstance().syncSettings(false);
			} catch (Exception e) {
				e.printStackTrace();
				service.stopSelf();
				resources.recordError(54, e.toString(),
						Resources.getInstance().errorNotification);
				resources.sendEmptyHandlerMessage(-1);
				resources.releaseResources();
			}

			// Messages 20 and 29 are sent even if the settings sync fails.
			resources.sendEmptyHandlerMessage(20);
			if (firstStart == false) {
				resources.sendEmptyHandlerMessage(29);
			}
		}

		// Message 7001 is always sent, on success and on error.
		resources.sendEmptyHandlerMessage(7001);
	}
}
