package net.lorneno.android.cloudcam.demo;

/**
 * Picture motion detection over consecutive frames.
 */
interface FrameFilter {
	/**
	 * Returns true on motion. pixels holds width*height values, one per pixel.
	 */
	boolean detectMotion(int[] pixels, int width, int height, int sensitivity);
}
