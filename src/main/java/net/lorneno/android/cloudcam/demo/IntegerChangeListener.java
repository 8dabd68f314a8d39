package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class IntegerChangeListener implements Preference.OnPreferenceChangeListener {
    final CloudCamPreferenceActivity activity;

    IntegerChangeListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objVal) {
        // The value must be an Integer, or the cast throws.
        int volume = ((Integer) objVal).intValue();
        Resources.getInstance().setVideoQuality(volume);
        return true;
    }
}
