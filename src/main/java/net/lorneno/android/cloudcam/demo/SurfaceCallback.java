package net.lorneno.android.cloudcam.demo;

import android.view.SurfaceHolder;

/**
 * Preview surface of Touch: shows the camera that Touch opened while the surface exists.
 */
class SurfaceCallback implements SurfaceHolder.Callback {
	final Touch touch;

	SurfaceCallback(Touch touch) {
		this.touch = touch;
	}

	/**
	 * The camera may be null, and then each callback does nothing.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Errors from setPreviewDisplay are only printed, and the preview is left with no display.
		try {
			if (touch.camera != null)
				touch.camera.setPreviewDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Runs after surfaceCreated and again on each size or format change, so startPreview may
		// run more than once.
		if (touch.camera != null)
			touch.camera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (touch.camera != null)
			touch.camera.stopPreview();
	}
}
