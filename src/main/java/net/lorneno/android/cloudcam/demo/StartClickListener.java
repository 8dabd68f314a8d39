package net.lorneno.android.cloudcam.demo;

import android.view.View;
import android.widget.Toast;

/**
 * Start button: the preview display must be set up, as for a pending start in onResume, then the
 * server starts.
 */
class StartClickListener implements View.OnClickListener {
	final CloudCamDemo demo;

	StartClickListener(CloudCamDemo demo) {
		this.demo = demo;
	}

	@Override
	public synchronized void onClick(View v) {
		// If the preview display cannot be set, only the toast is shown and the server is not
		// started.
		if(!Resources.getInstance().setPreviewDisplay(demo.surfaceHolder)) {
			Toast.makeText(demo.getApplicationContext(), R.string.demo_no_resize_message, Toast.LENGTH_SHORT).show();
		} else {
			demo.startServer();
		}
	}
}
