package net.lorneno.android.cloudcam.demo;

import java.util.List;

/**
 * A camera parameter: its key (the Camera.Parameters key processSettings applies) and the
 * options the camera offers, each a String.
 */
class CameraSetting {
	private final String key;
	private final List options;

	CameraSetting(String key, List options) {
		this.key = key;
		this.options = options;
	}

	String getKey() {
		return key;
	}

	List getOptions() {
		return options;
	}
}
