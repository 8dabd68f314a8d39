/*
 * Click handler for the Dropbox authentication preference: it asks for confirmation in an
 * AlertDialog whose Yes button runs DropboxAuthConfirmListener and whose No button runs
 * DropboxAuthCancelListener, both holding this listener to reach the preference activity.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.Preference;

class DropboxAuthPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    DropboxAuthPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
        builder.setMessage("Authentcate with Dropbox?");
        builder.setPositiveButton("Yes", new DropboxAuthConfirmListener(this));
        builder.setNegativeButton("No", new DropboxAuthCancelListener(this));
        builder.show();
        // Returning true marks the click as handled.
        return true;
    }
}
