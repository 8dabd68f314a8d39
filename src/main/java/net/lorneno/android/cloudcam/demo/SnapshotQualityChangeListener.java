package net.lorneno.android.cloudcam.demo;

/**
 * Stores the snapshot quality, as MjpegQualityChangeListener does on the MJPEG screen.
 */
class SnapshotQualityChangeListener extends MjpegQualityChangeListener {
	/**
	 * Overrides nothing, so it behaves exactly as its parent listener.
	 */
	SnapshotQualityChangeListener(CloudCamPreferenceActivity activity) {
		super(activity);
	}
}
