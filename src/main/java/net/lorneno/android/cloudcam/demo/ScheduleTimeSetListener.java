/*
 * Receives the time chosen in a schedule time picker: the activity's timePickerTarget says which
 * start or end preference of the video, snapshot or mjpeg schedule was edited, the new time is
 * saved, both ends of that schedule are read back, and a toast warns when the start is not before
 * the end.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.HashMap;

class ScheduleTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final CloudCamPreferenceActivity activity;

    ScheduleTimeSetListener(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.activity = cloudCamPreferenceActivity;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        String endPrefKey = null;
        HashMap prefMap = new HashMap();
        String startPrefKey;
        String changedPrefKey;

        // Targets come in pairs: 1 and 2 edit the video start and end, 3 and 4 the snapshot ones,
        // 5 and 6 the mjpeg ones; -1 means no edit is pending and nothing is saved.
        switch (this.activity.timePickerTarget) {
            case -1:
                return;
            case 1:
                startPrefKey = "video_starttime_preference_value";
                endPrefKey = "video_endtime_preference_value";
                changedPrefKey = "video_starttime_preference_value";
                break;
            case 2:
                endPrefKey = "video_endtime_preference_value";
                startPrefKey = "video_starttime_preference_value";
                changedPrefKey = "video_endtime_preference_value";
                break;
            case 3:
                startPrefKey = "snapshot_starttime_preference_value";
                endPrefKey = "snapshot_endtime_preference_value";
                changedPrefKey = "snapshot_starttime_preference_value";
                break;
            case 4:
                endPrefKey = "snapshot_endtime_preference_value";
                startPrefKey = "snapshot_starttime_preference_value";
                changedPrefKey = "snapshot_endtime_preference_value";
                break;
            case 5:
                startPrefKey = "mjpeg_starttime_preference_value";
                endPrefKey = "mjpeg_endtime_preference_value";
                changedPrefKey = "mjpeg_starttime_preference_value";
                break;
            case 6:
                endPrefKey = "mjpeg_endtime_preference_value";
                startPrefKey = "mjpeg_starttime_preference_value";
                changedPrefKey = "mjpeg_endtime_preference_value";
                break;
            default:
                startPrefKey = null;
                changedPrefKey = null;
                break;
        }
        // Stored as hour, colon, minute with no zero padding, so 9:05 becomes "9:5".
        prefMap.put(changedPrefKey, Integer.toString(hourOfDay) + ":" + minute);
        Resources.getInstance().savePreferences(prefMap);
        TimeOfDay start = Resources.getInstance().getTimePreference(startPrefKey);
        TimeOfDay end = Resources.getInstance().getTimePreference(endPrefKey);
        // The pairs are compared by first() and then second(), so equal values also warn: with
        // both pairs (8, 30) the first parts tie and 30 >= 30 holds. The new value stays saved
        // either way.
        if (start.first() > end.first()
                || (start.first() == end.first() && start.second() >= end.second()))
            Toast.makeText(this.activity.getApplicationContext(), "End time must not be less than Start Time.", Toast.LENGTH_SHORT).show();

        // Reset so a later callback without a freshly set target returns at the -1 case.
        this.activity.timePickerTarget = -1;
    }
}
