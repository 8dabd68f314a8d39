/*
 * Guards an FTP checkbox preference: on click it reads the ftp_server text preference and, if that
 * text is null or empty, shows a short invalid-server toast and forces the clicked box back to
 * unchecked.
 */
package net.lorneno.android.cloudcam.demo;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.Toast;

class FtpServerCheckPreferenceListener implements Preference.OnPreferenceClickListener {

    final CloudCamPreferenceActivity activity;

    FtpServerCheckPreferenceListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        EditTextPreference ftpServerPref = (EditTextPreference) this.activity.findPreference("ftp_server");
        if (ftpServerPref.getText() == null || ftpServerPref.getText().length() == 0) {
            Toast.makeText(this.activity.activity, R.string.ftpServerInvalid, Toast.LENGTH_SHORT).show();
            ((CheckBoxPreference) preference).setChecked(false);
        }
        return true;
    }
}
