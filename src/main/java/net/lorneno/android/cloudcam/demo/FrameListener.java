package net.lorneno.android.cloudcam.demo;

/**
 * Takes one captured frame from ConnectionAcceptorThread.onFrame; listeners of the same priority
 * share one capture.
 */
interface FrameListener {
	/**
	 * PictureMotionTask returns 2, which gives it the raw preview frame.
	 */
	int getPriority();

	void onFrame(FrameBuffer frame);
}
