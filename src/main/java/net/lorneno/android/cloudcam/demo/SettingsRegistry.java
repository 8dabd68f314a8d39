package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera settings by display name ("Color Effect", "White Balance", "Zoom", ...), read from
 * the parameters of the open camera.
 */
class SettingsRegistry {
	private static SettingsRegistry instance = null;

	/**
	 * Built on the first call and then shared through the static field.
	 */
	static SettingsRegistry getInstance() {
		if (instance == null)
			instance = new SettingsRegistry();
		return instance;
	}

	/**
	 * @return null when no camera is open or it does not offer the setting
	 */
	CameraSetting findSetting(String displayName) {
		Camera camera = Resources.getInstance().camera;
		if (camera == null)
			return null;
		// Parameters are read on every call, so the options always match the camera open right
		// now.
		Camera.Parameters params = camera.getParameters();
		List options = null;
		String key = null;
		if ("Color Effect".equals(displayName)) {
			key = "effect";
			options = params.getSupportedColorEffects();
		} else if ("White Balance".equals(displayName)) {
			key = "whitebalance";
			options = params.getSupportedWhiteBalance();
		} else if ("Zoom".equals(displayName) && params.isZoomSupported()) {
			key = "zoom";
			options = new ArrayList();
			for (int i = 0; i <= params.getMaxZoom(); i++)
				options.add(String.valueOf(i));
		} else if ("Camera Image Rotation".equals(displayName)) {
			key = "rotation";
			options = Arrays.asList("0", "90", "180", "270");
		} else if ("Torch Mode".equals(displayName) && params.getSupportedFlashModes() != null
				&& params.getSupportedFlashModes().contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			// Torch is offered only when the camera lists it. Its options are off and torch only.
			key = "flash-mode";
			options = Arrays.asList(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		}
		// Unknown names, and cameras whose supported list comes back null, give null.
		if (options == null)
			return null;
		return new CameraSetting(key, options);
	}
}
