/*
 * Turns a chosen picture size string back into its position in Resources.pictureSizes and stores
 * that position through setPictureSizeIndex.
 */
package net.lorneno.android.cloudcam.demo;

import android.hardware.Camera;
import android.preference.Preference;

class PictureSizeChangeListener implements Preference.OnPreferenceChangeListener {
    final CloudCamPreferenceActivity activity;

    PictureSizeChangeListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String pref = (String) newValue;
        for (int i = 0; i < Resources.getInstance().pictureSizes.size(); i++) {
            Camera.Size s = (Camera.Size) Resources.getInstance().pictureSizes.get(i);
            // Entries are matched as height*width, height first. For example, a size with width
            // 640 and height 480 matches "480*640", and the first matching entry wins.
            if (pref.equals(s.height + "*" + s.width)) {
                Resources.getInstance().setPictureSizeIndex(i);
                break;
            }
        }
        // The change is accepted even when no entry matches; the stored index is then left as it
        // was.
        return true;
    }
}
