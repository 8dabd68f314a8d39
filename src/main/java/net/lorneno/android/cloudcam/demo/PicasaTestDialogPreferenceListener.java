/*
 * Click handler for the Picasa test preference: it runs the activity's Picasa settings check first
 * and, only if that passes, shows a Yes/No dialog whose Yes button starts the test through
 * PicasaTestConfirmListener.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.Preference;

class PicasaTestDialogPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    PicasaTestDialogPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Still returns true, so the click counts as handled even though no dialog appears.
        if (!this.activity.validatePicasaSettings()) {
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
        builder.setMessage("Send a test image to the Picasa account.");
        builder.setPositiveButton("Yes", new PicasaTestConfirmListener(this));
        builder.setNegativeButton("No", new PicasaTestCancelListener(this));
        builder.show();
        return true;
    }
}
