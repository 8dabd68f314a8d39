/*
 * Applies a changed preference value as the video quality through Resources.setVideoQuality and
 * accepts the change. The new value must be an Integer; any other type makes the cast throw
 * ClassCastException.
 */
package net.lorneno.android.cloudcam.demo;

import android.preference.Preference;

class IntegerChangeListener implements Preference.OnPreferenceChangeListener {
    final CloudCamPreferenceActivity activity;

    IntegerChangeListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int quality = ((Integer) newValue).intValue();
        Resources.getInstance().setVideoQuality(quality);
        return true;
    }
}
