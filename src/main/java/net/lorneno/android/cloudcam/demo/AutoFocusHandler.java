package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;

// Callback run when an auto focus completes
final class AutoFocusHandler implements Camera.AutoFocusCallback {

	final Resources resources;

	AutoFocusHandler(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Primary method that must be implemented on a auto-focus complete callback
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (resources.previewRunning && (camera != null)) {
			// Check motion if we have butted in
			if (resources.isMotionBusy()) {
				// Pop the motion detector to grab a frame
				resources.setMotionBusy(false);
				try {
					resources.motionDetector.requestFrame();
				} catch (Exception e) {
				}
			}
			// Allow for another auto-focus to occur again...
			resources.autoFocusRunning = false;
		} else {
			resources.autoFocusRunning = false;
			Resources.focusPassCount = 0;
		}
	}

}
