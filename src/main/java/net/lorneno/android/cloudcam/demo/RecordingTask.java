package net.lorneno.android.cloudcam.demo;

import java.util.Calendar;
import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSlot;

/**
 * Base of the feature tasks: frame buffer, timers (isOutsideTimeSlots), maximum run time
 * (isDeadlinePassed), data timeout and the frame queue of ConnectionAcceptorThread.
 */
abstract class RecordingTask {
	/** A task that got no frame for this long fails with checkDataReceived. */
	static final long DATA_TIMEOUT = 10000L;
	/**
	 * Indexed by DAY_OF_WEEK - 1: Sunday (1) maps to "Sun" and Saturday (7) to "Sat". Codes are
	 * found by substring in a slot's days text, for example "MWF".
	 */
	static final String[] DAY_CODES = {"Sun", "M", "TU", "W", "TH", "F", "Sat"};

	PreviewBuffer previewBuffer = null;
	boolean shutdownRequested = false;
	int statusCode = 0;
	List timeSlots = null;
	/**
	 * Fixed at construction. isDeadlinePassed measures the run time from here.
	 */
	final long startTime = System.currentTimeMillis();
	private volatile boolean frameReady = false;
	/**
	 * 0 means the deadline has already passed: checkDataReceived throws until resetDataTimeout is
	 * called.
	 */
	private long dataDeadline = 0L;

	protected abstract String getTimePreferenceKey();

	protected abstract List getTimeSlots();

	protected abstract String getMaxTimePreferenceKey();

	protected abstract String getMaxRunTimePreferenceKey();

	/**
	 * True while the task's timers say it should not run: its timer box is ticked and now is in
	 * none of its time slots (a slot with no days counts for every day).
	 */
	boolean isOutsideTimeSlots() {
		String key = getTimePreferenceKey();
		// No key, or an unticked timer box, means no time restriction.
		if (key == null || !Resources.getInstance().isPrefTrue(key))
			return false;
		List slots = getTimeSlots();
		if (slots == null)
			return false;
		Calendar now = Calendar.getInstance();
		String day = DAY_CODES[now.get(Calendar.DAY_OF_WEEK) - 1];
		// Minutes since midnight. For example, 13:45 gives 825.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		for (Object o : slots) {
			TimeSlot s = (TimeSlot) o;
			String days = s.getDays() == null ? "" : s.getDays();
			// The start is inclusive and the end exclusive. A slot that ends before it starts,
			// such as 22:00-06:00, never matches.
			if ((days.length() == 0 || days.indexOf(day) != -1)
					&& minute >= s.getStartHour() * 60 + s.getStartMinute()
					&& minute < s.getEndHour() * 60 + s.getEndMinute())
				return false;
		}
		// The timer box is ticked but no slot covers now, so the task should not run.
		return true;
	}

	/**
	 * True once the maximum time box is ticked and the task ran longer than its maximum run time
	 * (ms).
	 */
	boolean isDeadlinePassed() {
		String key = getMaxTimePreferenceKey();
		if (key == null || !Resources.getInstance().isPrefTrue(key))
			return false;
		// A maximum of 0 or less means no limit.
		long max = Resources.parseLongPref(Resources.getInstance().getPreference(getMaxRunTimePreferenceKey()));
		// For example, a maximum of 60000 reports true once the task has run for over a minute.
		return max > 0 && System.currentTimeMillis() - startTime > max;
	}

	boolean isRunning() {
		// Only the stop request decides here. Timers and the deadline are checked separately.
		return !shutdownRequested;
	}

	/**
	 * The frame-ready flag: set when onFrame filled previewBuffer, cleared once it was sent.
	 */
	boolean isFrameReady() {
		return frameReady;
	}

	void setFrameReady(boolean ready) {
		frameReady = ready;
	}

	/**
	 * resetDataTimeout must be called on each frame. Otherwise this throws StreamException once 10
	 * s have passed.
	 */
	void checkDataReceived() throws Exception {
		// Strictly later than the deadline, so the full 10 s are allowed.
		if (System.currentTimeMillis() > dataDeadline)
			throw new StreamException("No image data received from the camera for " + DATA_TIMEOUT / 1000 + " seconds.");
	}

	void resetDataTimeout() {
		dataDeadline = System.currentTimeMillis() + DATA_TIMEOUT;
	}

	/** Between two stream frames: waits the video delay setting (tenths of a second). */
	void waitVideoDelay() {
		// The setting is in tenths of a second. For example, a delay of 5 waits 500 ms.
		Resources.sleepMillis(Resources.getInstance().getVideoDelay() * 100L);
	}

	void releaseBuffer() {
		// The buffer returns to the pool only when both exist. Either way the task drops it, so it
		// is never offered twice.
		if (previewBuffer != null && Resources.getInstance().frameQueue != null)
			Resources.getInstance().frameQueue.offer(previewBuffer);
		previewBuffer = null;
	}

	void enqueueFrameListener(FrameListener listener) throws InterruptedException {
		// With no ConnectionAcceptorThread running, nothing is queued and no frame will arrive.
		if (ConnectionAcceptorThread.current() != null)
			ConnectionAcceptorThread.current().enqueue(listener);
	}

	void dequeueFrameListener(FrameListener listener) throws InterruptedException {
		if (ConnectionAcceptorThread.current() != null)
			ConnectionAcceptorThread.current().dequeue(listener);
	}
}
