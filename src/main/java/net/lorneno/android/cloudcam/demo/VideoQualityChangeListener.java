package net.lorneno.android.cloudcam.demo;

/**
 * Stores the video quality, as FrameRateChangeListener does on the MJPEG screen.
 */
class VideoQualityChangeListener extends FrameRateChangeListener {
	VideoQualityChangeListener(CloudCamPreferenceActivity activity) {
		super(activity);
	}
}
