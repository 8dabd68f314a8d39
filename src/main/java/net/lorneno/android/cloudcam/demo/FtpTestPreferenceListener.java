/*
 * Entry point of the FTP test: on click it checks that ftp_server and then ftp_port have text,
 * shows a toast for the first one that is empty, and otherwise runs the activity's FTP validation
 * and asks for confirmation in a Yes/No dialog whose buttons go to FtpTestConfirmListener and
 * FtpTestCancelListener.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Toast;

class FtpTestPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    FtpTestPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        EditTextPreference ftpServerPref = (EditTextPreference) this.activity.findPreference("ftp_server");
        // A missing ftp_server preference counts as filled, so the check falls through to the
        // port; only a present preference with null or empty text stops here.
        if (ftpServerPref != null && (ftpServerPref.getText() == null || ftpServerPref.getText().length() == 0)) {
            Toast.makeText(this.activity.activity, R.string.ftpServerInvalid, Toast.LENGTH_SHORT).show();
        } else {
            EditTextPreference ftpPortPref = (EditTextPreference) this.activity.findPreference("ftp_port");
            if (ftpPortPref != null && (ftpPortPref.getText() == null || ftpPortPref.getText().length() == 0)) {
                Toast.makeText(this.activity.activity, R.string.ftpPortInvalid, Toast.LENGTH_SHORT).show();
            } else {
                this.activity.validateFtpSettings();
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.activity);
                builder.setMessage("Test the FTP server settings and upload a sample file?");
                builder.setPositiveButton("Yes", new FtpTestConfirmListener(this));
                builder.setNegativeButton("No", new FtpTestCancelListener(this));
                builder.show();
            }
        }
        return true;
    }
}
