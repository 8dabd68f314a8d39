/*
 * Opens the Touch activity for a result under request code 1 when the calibrate button is tapped.
 * It first checks the previewTooSmall flag shared through Resources and shows a toast instead if
 * it is set. onClick is synchronized on the listener, so overlapping taps run one at a time.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class CalibrateClickListener implements View.OnClickListener {
    final CloudCamDemo demo;

    CalibrateClickListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public synchronized void onClick(View v) {
        // While previewTooSmall is set, calibration is refused and the Touch activity is not opened.
        if (Resources.getInstance().previewTooSmall) {
            Toast.makeText(demo.getApplicationContext(), "Increase 'Image Capture Size' to calibrate image capture detection.", Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(demo.activity, Touch.class);
            demo.startActivityForResult(i, 1);
        }
    }
}
