/*
 * Click handler that asks before resetting the Dropbox authentication keys: it shows a Yes/No
 * AlertDialog on the preference activity's context, Yes clearing the keys through
 * ResetAuthKeysConfirmListener and No doing nothing; returning true marks the click handled.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.Preference;

class ResetAuthKeysPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    ResetAuthKeysPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
        builder.setMessage("Reset the previous authenticated keys?");
        builder.setPositiveButton("Yes", new ResetAuthKeysConfirmListener(this));
        builder.setNegativeButton("No", new ResetAuthKeysCancelListener(this));
        builder.show();
        return true;
    }
}
