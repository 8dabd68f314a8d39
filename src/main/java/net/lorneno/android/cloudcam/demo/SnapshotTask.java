package net.lorneno.android.cloudcam.demo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSettingsLoader;

/**
 * Takes snapshots at the set frequency and count and delivers them; perform() runs through
 * TaskRunner and SnapshotErrorListener is its error path.
 */
class SnapshotTask extends RecordingTask implements Runnable, Stoppable, FrameListener, TaskCallbacks {
	/** Start of the current snapshot and when the next one is due. */
	long lastCheckedAt = 0L;
	long scheduledAt = 0L;
	/** A frame is awaited until then. */
	long dataDeadline = 0L;
	boolean inProgress = false;
	/** The schedule before the current snapshot, put back when it fails. */
	long previousCheckedAt = 0L;
	long previousScheduledAt = 0L;
	long nextAttemptTime = 0L;

	final CloudCamService service;
	private volatile FrameBuffer frame = null;

	SnapshotTask(CloudCamService service) {
		this.service = service;
		// statusCode is set before the thread starts, so run() always sees it.
		statusCode = 5;
		new Thread(this).start();
	}

	/**
	 * Any call requests shutdown, whatever the argument. Nothing here clears the request again.
	 */
	public void setStopRequested(boolean stop) {
		shutdownRequested = true;
	}

	/**
	 * Schedules one snapshot per interval (just one when the interval is 0) within the timers,
	 * until stopped or past the maximum run time.
	 */
	public void run() {
		Resources res = Resources.getInstance();
		// Read once, so a changed interval applies only to a new task.
		long interval = Resources.parseLongPref(res.getPreference("sleep_interval_snapshot_preference"));
		while (!shutdownRequested && res.isServiceRunning()) {
			long now = System.currentTimeMillis();
			// Polls every 100 ms while a shot runs, outside the timers, during the pause after an
			// error, or before the next due time.
			if (inProgress || isOutsideTimeSlots() || now < nextAttemptTime || now < scheduledAt) {
				Resources.sleepMillis(100);
				continue;
			}
			// An interval of 0 or less allows exactly one successful shot. The loop ends on the
			// pass after it finishes.
			if (interval <= 0 && lastCheckedAt > 0) {
				break;
			}
			if (isDeadlinePassed()) {
				res.recordError(58, "Max time expired for Snapshot. The Snapshot feature has now been switched off. Please see configuration and max execute time.", res.errorNotification);
				break;
			}
			// Kept so SnapshotErrorListener can put the schedule back when this shot fails.
			previousCheckedAt = lastCheckedAt;
			previousScheduledAt = scheduledAt;
			lastCheckedAt = now;
			// The next shot is due from this start, not from the end. For example, now=1000 and
			// interval 60000 make it due at 61000 even if the shot takes 5000 ms.
			scheduledAt = now + interval;
			// Set before handing off, so the loop cannot schedule a second shot meanwhile.
			inProgress = true;
			TaskRunner.getInstance().execute(this);
		}
		// After leaving the loop, waits for a running shot unless shutdown was requested.
		while (inProgress && !shutdownRequested) {
			Resources.sleepMillis(100);
		}
		// Also set after expiry or a service stop, which ends the frame loop in any later
		// perform().
		shutdownRequested = true;
		try {
			// A failure to remove the listener is ignored, so the closing message is still sent.
			dequeueFrameListener(this);
		} catch (Exception e) {
		}
		res.sendEmptyHandlerMessage(4);
	}

	/**
	 * One snapshot: the set number of frames at the set frequency, then delivery.
	 */
	@Override
	public void perform() throws Exception {
		Resources res = Resources.getInstance();
		// At least one frame, even when the setting is 0 or negative.
		int count = Math.max(1, Resources.parseIntPref(res.getPreference("images_to_capture_preference")));
		long frequency = Resources.parseLongPref(res.getPreference("frequency_time_preference"));
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < count && !shutdownRequested; i++) {
			// Cleared before enqueueing, so a frame from the last round is never saved twice.
			frame = null;
			dataDeadline = System.currentTimeMillis() + DATA_TIMEOUT;
			enqueueFrameListener(this);
			// Polls every 20 ms for up to DATA_TIMEOUT per frame. On timeout the listener is
			// removed first, then the error path resets the state.
			while (frame == null) {
				if (System.currentTimeMillis() > dataDeadline) {
					dequeueFrameListener(this);
					throw new IOException("No image data received for the snapshot.");
				}
				Resources.sleepMillis(20);
			}
			// Names run snapshot1.jpg to snapshotN.jpg and are overwritten on every shot.
			File file = new File(service.getCacheDir(), "snapshot" + (i + 1) + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			out.write(frame.data, 0, frame.length);
			out.close();
			files.add(file.getPath());
			// No pause after the last frame. Count 3 with frequency 2000 gives two pauses, about
			// 4000 ms plus capture time.
			if (i + 1 < count) {
				Resources.sleepMillis(frequency);
			}
		}
		dataDeadline = 0L;
		// Empty only when shutdown came before the first frame.
		if (!files.isEmpty()) {
			MediaDelivery.deliver(files, false);
		}
		// Cleared here only on success. A throw leaves it to SnapshotErrorListener.
		inProgress = false;
	}

	@Override
	public ErrorListener getErrorListener() {
		return new SnapshotErrorListener(this);
	}

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public void onFrame(FrameBuffer buffer) {
		// A private copy, so later changes to the passed buffer cannot alter the saved frame. The
		// volatile write publishes it only once it is complete.
		byte[] copy = new byte[buffer.length];
		System.arraycopy(buffer.data, 0, copy, 0, buffer.length);
		frame = new FrameBuffer(copy);
	}

	@Override
	protected String getTimePreferenceKey() {
		return "snapshot_time_preference_multi";
	}

	@Override
	protected List getTimeSlots() {
		// Loaded once and cached. Timer edits made after this are not seen by this task.
		if (timeSlots == null) {
			timeSlots = TimeSettingsLoader.loadBySource(Resources.getInstance().getContext(), "snapshot");
		}
		return timeSlots;
	}

	@Override
	protected String getMaxTimePreferenceKey() {
		return "snapshot_maxt_preference";
	}

	@Override
	protected String getMaxRunTimePreferenceKey() {
		return "snapshot_maxruntime_preference";
	}
}
