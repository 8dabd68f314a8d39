package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;

import java.util.List;

/**
 * Picture motion detection: compares preview frames with FrameChangeDetector and starts the
 * ticked actions on motion; a frame is requested through requestFrame().
 */
class PictureMotionTask extends RecordingTask implements Runnable, Stoppable, FrameListener {
	final CloudCamService service;
	final FrameFilter detector = new FrameChangeDetector(null);
	/**
	 * Volatile because it is cleared in onFrame, which ConnectionAcceptorThread calls, while run
	 * reads it on this task's thread.
	 */
	private volatile boolean waiting = false;

	PictureMotionTask(CloudCamService service) {
		this.service = service;
		statusCode = 17;
		// Started last, after service and statusCode are set, so run sees both.
		new Thread(this).start();
	}

	void requestFrame() {
		try {
			// Set before enqueueing, so a frame delivered at once is not requested a second time.
			waiting = true;
			enqueueFrameListener(this);
		} catch (InterruptedException e) {
			// On interruption no frame is pending, so run asks again on its next pass.
			waiting = false;
		}
	}

	/**
	 * The argument is ignored: any call stops the task.
	 */
	public void setStopRequested(boolean stop) {
		shutdownRequested = true;
	}

	public void run() {
		Resources res = Resources.getInstance();
		// Polls every 200 ms. A new request is made only after the previous frame was handled.
		while (!shutdownRequested && res.isServiceRunning()) {
			if (!waiting) {
				requestFrame();
			}
			Resources.sleepMillis(200);
		}
		try {
			// Leaves the capture queue so no frame reaches a stopped task. Errors are ignored at
			// shutdown.
			dequeueFrameListener(this);
		} catch (Exception e) {
		}
	}

	@Override
	public int getPriority() {
		return 2;
	}

	/**
	 * The frame is the raw preview (priority 2): its luminance bytes are the compared pixels.
	 */
	@Override
	public void onFrame(FrameBuffer frame) {
		Camera.Size size = Resources.getInstance().getPreviewSize();
		int[] pixels = new int[size.width * size.height];
		// Stops at the shorter of the pixel count and the frame length. Pixels past the frame stay
		// 0.
		for (int i = 0; i < pixels.length && i < frame.length; i++) {
			// & 0xff turns the signed byte into 0..255. For example, byte -1 gives 255.
			pixels[i] = frame.data[i] & 0xff;
		}
		if (detector.detectMotion(pixels, size.width, size.height, Resources.getInstance().getPictureSeekBarPosition())) {
			service.startMotionActions(false);
		}
		// Cleared last, so the next request waits until detection and the actions have started.
		waiting = false;
	}

	/**
	 * With null keys and slots, isOutsideTimeSlots and isDeadlinePassed return false, so timers
	 * never stop this task.
	 */
	@Override
	protected String getTimePreferenceKey() {
		return null;
	}

	@Override
	protected List getTimeSlots() {
		return null;
	}

	@Override
	protected String getMaxTimePreferenceKey() {
		return null;
	}

	@Override
	protected String getMaxRunTimePreferenceKey() {
		return null;
	}
}
