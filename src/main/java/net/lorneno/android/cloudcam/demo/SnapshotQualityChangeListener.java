package net.lorneno.android.cloudcam.demo;

/**
 * Stores the snapshot quality, as FrameRateChangeListener does on the MJPEG screen.
 */
class SnapshotQualityChangeListener extends FrameRateChangeListener {
	SnapshotQualityChangeListener(CloudCamPreferenceActivity activity) {
		super(activity);
	}
}
