/*
 * Click handler for the Dropbox test upload preference: it shows a Yes/No AlertDialog on the
 * preference activity's context and leaves the work to the button listeners, where Yes starts the
 * upload test and No does nothing. Returning true marks the click handled.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.Preference;

class DropboxTestUploadPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    DropboxTestUploadPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
        builder.setMessage("Test uploading an image to Dropbox?");
        builder.setPositiveButton("Yes", new DropboxTestUploadConfirmListener(this));
        builder.setNegativeButton("No", new DropboxTestUploadCancelListener(this));
        builder.show();
        return true;
    }
}
