package net.lorneno.android.cloudcam.demo;

/**
 * Stores the video quality, as MjpegQualityChangeListener does on the MJPEG screen.
 */
class VideoQualityChangeListener extends MjpegQualityChangeListener {
	/**
	 * All behaviour comes from MjpegQualityChangeListener; this class adds none.
	 */
	VideoQualityChangeListener(CloudCamPreferenceActivity activity) {
		super(activity);
	}
}
