/*
 * Opens the preference screen from the config button only while the server is stopped; otherwise a
 * toast says why nothing happened.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;
import android.widget.Toast;

class ConfigClickListener implements View.OnClickListener {
    final CloudCamDemo demo;

    ConfigClickListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void onClick(View v) {
        if (Resources.getInstance().isServerRunning()) {
            Toast.makeText(demo.getApplicationContext(), "Server must be stopped to update configuration.", Toast.LENGTH_SHORT).show();
        } else {
            // -1 is passed as the mode instead of one of the MODE_ constants that other listeners
            // pass.
            demo.openPreferences(-1);
        }
    }
}
