package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.os.Handler;

/**
 * Test 1: uploads a test image to Picasa. Reports 9111.
 */
class PicasaTestTask extends SettingsTestTask {
	PicasaTestTask(Activity activity, Handler handler) {
		super(activity, handler, 9111, "Failed to upload to Picasa: ");
	}

	@Override
	String runTest() throws Exception {
		// picasaUpload throws unless the server answers 201, so reaching the return means the
		// image was created.
		MediaDelivery.picasaUpload(writeSampleImage());
		return "Test image uploaded to Picasa.";
	}
}
