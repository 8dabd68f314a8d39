/*
 * Stores the spinner position the user picks in Resources.frameRateIndex, so the frame rate is
 * kept as a list index. Clearing the selection leaves the last stored index unchanged.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;
import android.widget.AdapterView;

public class FrameRateSelectedListener implements AdapterView.OnItemSelectedListener {
    final CloudCamDemo demo;

    public FrameRateSelectedListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int pos, long id) {
        Resources.getInstance().frameRateIndex = pos;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        //noop
    }
}
