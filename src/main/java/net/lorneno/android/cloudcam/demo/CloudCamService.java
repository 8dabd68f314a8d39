package net.lorneno.android.cloudcam.demo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

/**
 * The background service: starts the server (ServiceStartThread, extras "nameId" / "bingo"),
 * runs and stops the feature tasks, and stops everything on destroy (ServiceShutdownThread).
 */
public class CloudCamService extends Service {
	NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);
	PowerManager.WakeLock wakeLock = null;
	StopTimerThread worker = null;
	boolean stopping = false;
	int shakeCount = 0;

	private MjpegStreamWorker mjpegWorker = null;
	private SnapshotTask snapshotTask = null;
	private VideoRecordingTask videoTask = null;
	private AudioStreamTask audioTask = null;
	private ImapCommandPoller remoteControl = null;
	private BatteryMonitor batteryMonitor = null;
	private ShakeSensorListener shakeListener = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Resources.getInstance().service = this;
	}

	/**
	 * "nameId" (StartServiceThread) starts the server; "bingo" (message 999) is the first start.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Resources.getInstance().service = this;
		if (intent != null && intent.hasExtra("nameId")) {
			new ServiceStartThread(this, intent.getIntExtra("nameId", 1)).start();
		} else {
			new ServiceStartThread(this).start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (worker != null) {
			worker.stopRequested = true;
		}
		new ServiceShutdownThread(this, this).start();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	void showNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("cloudcam", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "cloudcam");
		} else {
			builder = new Notification.Builder(this);
		}
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, CloudCamDemo.class),
				PendingIntent.FLAG_IMMUTABLE);
		builder.setSmallIcon(R.drawable.ic_launcher_web).setContentTitle(getString(R.string.app_name))
				.setContentText("Serving " + Resources.getInstance().getServerUrl()).setContentIntent(pi)
				.setOngoing(true);
		nm.notify(R.string.app_name, builder.build());
	}

	MjpegStreamWorker getMjpegWorker() {
		return mjpegWorker;
	}

	SnapshotTask getSnapshotTask() {
		return snapshotTask;
	}

	VideoRecordingTask getVideoTask() {
		return videoTask;
	}

	AudioStreamTask getAudioTask() {
		return audioTask;
	}

	/**
	 * The running task that holds the camera, if any.
	 */
	RecordingTask getCurrentTask() {
		if (videoTask != null && videoTask.isRunning()) return videoTask;
		if (snapshotTask != null && snapshotTask.isRunning()) return snapshotTask;
		if (mjpegWorker != null && mjpegWorker.isRunning()) return mjpegWorker;
		return null;
	}

	boolean isAudioTaskRunning() {
		return audioTask != null && audioTask.isRunning();
	}

	boolean isBatteryTaskRunning() {
		return batteryMonitor != null;
	}

	/**
	 * Sleep timer (7005): the camera is freed; the server goes on with the sleep image. 7003 tells
	 * the main screen (applySleepState).
	 */
	void releaseCamera() {
		Resources.getInstance().releaseCamera();
		Resources.getInstance().sendEmptyHandlerMessage(7003);
	}

	/**
	 * Sleep timer over (7006, after acquireCamera): the camera is held again; 7004 tells the main
	 * screen.
	 */
	void restoreCamera() {
		Resources.getInstance().ensureCamera();
		Resources.getInstance().sendEmptyHandlerMessage(7004);
	}

	/**
	 * Motion was seen: starts the actions ticked for it (accelerometer when motion, else picture).
	 */
	void startMotionActions(boolean motion) {
		Resources res = Resources.getInstance();
		if (motion ? res.isMovementSensorSnapshotEmail() : res.isMovementPicSensorSnapshotEmail()) setSnapshotTask(true);
		if (motion ? res.isMovementSensorStreamMjpeg() : res.isMovementPicSensorStreamMjpeg()) setStreamTask(true);
		if (motion ? res.isMovementSensorVideo() : res.isMovementPicSensorVideo()) setVideoTask(true);
	}

	void setAudioTask(boolean on) {
		if (on) startAudioStream(); else stopAudioStream(true);
	}

	void setBatteryTask(boolean on) {
		if (on) startBatteryMonitor(); else stopBatteryMonitor(true);
	}

	void setMotionDetection(boolean on, boolean snapshot, boolean mjpeg, boolean video) {
		Resources res = Resources.getInstance();
		if (on) {
			startSensorListening(false, snapshot, mjpeg, video);
		} else {
			stopSensorListening(!(res.isMovementSensorSnapshotEmail() || res.isMovementSensorStreamMjpeg() || res.isMovementSensorVideo()),
					snapshot, mjpeg, video);
		}
	}

	void setPictureMotionDetection(boolean on, boolean snapshot, boolean mjpeg, boolean video) {
		Resources res = Resources.getInstance();
		if (on) {
			startPictureMotion(snapshot, video, mjpeg);
		} else {
			stopPictureMotion(!(res.isMovementPicSensorSnapshotEmail() || res.isMovementPicSensorStreamMjpeg() || res.isMovementPicSensorVideo()),
					snapshot, mjpeg, video);
		}
	}

	void setRemoteControlTask(boolean on) {
		if (!on) {
			stopRemoteControlTask(true);
		} else if (remoteControl == null) {
			remoteControl = new ImapCommandPoller(this);
			Resources.getInstance().sendEmptyHandlerMessage(9);
		}
	}

	void setSnapshotTask(boolean on) {
		if (!on) {
			stopSnapshot(true);
		} else if (snapshotTask == null || !snapshotTask.isRunning()) {
			snapshotTask = new SnapshotTask(this);
			Resources.getInstance().sendEmptyHandlerMessage(5);
		}
	}

	void setStreamTask(boolean on) {
		if (!on) {
			stopMjpegStream(true);
		} else if (mjpegWorker == null || !mjpegWorker.isRunning()) {
			mjpegWorker = new MjpegStreamWorker(this);
			Resources.getInstance().sendEmptyHandlerMessage(3);
		}
	}

	void setVideoTask(boolean on) {
		if (on) startVideoRecording(false); else stopVideoRecording(true);
	}

	void startAudioStream() {
		if (audioTask == null || !audioTask.isRunning()) {
			audioTask = new AudioStreamTask(this);
			Resources.getInstance().sendEmptyHandlerMessage(30);
		}
	}

	void startBatteryMonitor() {
		if (batteryMonitor == null) {
			batteryMonitor = new BatteryMonitor();
			registerReceiver(batteryMonitor, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			Resources.getInstance().sendEmptyHandlerMessage(7);
		}
	}

	/**
	 * Listens to the accelerometer for the motion actions (all, or the ticked ones).
	 */
	void startSensorListening(boolean all, boolean snapshot, boolean mjpeg, boolean video) {
		if (shakeListener == null) {
			shakeListener = new ShakeSensorListener(this);
			SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
			sm.registerListener(shakeListener, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		Resources res = Resources.getInstance();
		if (all ? res.isMovementSensorSnapshotEmail() : snapshot) res.sendEmptyHandlerMessage(11);
		if (all ? res.isMovementSensorStreamMjpeg() : mjpeg) res.sendEmptyHandlerMessage(13);
		if (all ? res.isMovementSensorVideo() : video) res.sendEmptyHandlerMessage(21);
	}

	/**
	 * Starts the video recording task.
	 */
	void startVideoRecording(boolean motion) {
		if (videoTask == null || !videoTask.isRunning()) {
			videoTask = new VideoRecordingTask(this);
			Resources.getInstance().sendEmptyHandlerMessage(23);
		}
	}

	/**
	 * Starts picture motion detection (FrameChangeDetector on preview frames) for the ticked actions.
	 */
	void startPictureMotion(boolean snapshot, boolean video, boolean mjpeg) {
		Resources res = Resources.getInstance();
		if (res.motionDetector == null || !res.motionDetector.isRunning()) {
			res.motionDetector = new PictureMotionTask(this);
		}
		if (snapshot) res.sendEmptyHandlerMessage(17);
		if (video) res.sendEmptyHandlerMessage(26);
		if (mjpeg) res.sendEmptyHandlerMessage(19);
	}

	void stopAudioStream(boolean notify) {
		if (audioTask != null) {
			audioTask.setStopRequested(true);
			audioTask = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(31);
	}

	void stopBatteryMonitor(boolean notify) {
		if (batteryMonitor != null) {
			unregisterReceiver(batteryMonitor);
			batteryMonitor = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(6);
	}

	/**
	 * Stops the camera's focus thread (server stop).
	 */
	void stopFocusThread(boolean notify) {
		AutoFocusThread t = Resources.getInstance().autoFocusThread;
		if (t != null) t.requestStop();
	}

	void stopMjpegStream(boolean notify) {
		if (mjpegWorker != null) {
			mjpegWorker.setStopRequested(true);
			mjpegWorker = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(2);
	}

	/**
	 * Stops the remote control (IMAP) poller.
	 */
	void stopRemoteControlTask(boolean notify) {
		if (remoteControl != null) {
			remoteControl.setStopRequested(false);
			remoteControl = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(8);
	}

	/**
	 * Stops the video recording task.
	 */
	void stopVideoRecording(boolean notify) {
		if (videoTask != null) {
			videoTask.setStopRequested(true);
			videoTask = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(24);
	}

	/**
	 * Ends the given motion actions; all also stops listening to the accelerometer.
	 */
	void stopSensorListening(boolean all, boolean snapshot, boolean mjpeg, boolean video) {
		if (all && shakeListener != null) {
			((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(shakeListener);
			shakeListener = null;
		}
		Resources res = Resources.getInstance();
		if (snapshot) res.sendEmptyHandlerMessage(10);
		if (mjpeg) res.sendEmptyHandlerMessage(12);
		if (video) res.sendEmptyHandlerMessage(22);
	}

	void stopSnapshot(boolean notify) {
		if (snapshotTask != null) {
			snapshotTask.setStopRequested(true);
			snapshotTask = null;
		}
		if (notify) Resources.getInstance().sendEmptyHandlerMessage(4);
	}

	/**
	 * Ends the given picture motion actions; all also stops the frame comparison.
	 */
	void stopPictureMotion(boolean all, boolean snapshot, boolean mjpeg, boolean video) {
		Resources res = Resources.getInstance();
		if (all && res.motionDetector != null) {
			res.motionDetector.setStopRequested(true);
			res.motionDetector = null;
		}
		if (snapshot) res.sendEmptyHandlerMessage(16);
		if (mjpeg) res.sendEmptyHandlerMessage(18);
		if (video) res.sendEmptyHandlerMessage(25);
	}
}
