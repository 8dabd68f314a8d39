/*
 * Passes the position of each spinner selection straight to CloudCamDemo.selectPreviewSize and
 * ignores the row view and id. Losing the selection does nothing.
 */
package net.lorneno.android.cloudcam.demo;

import android.view.View;
import android.widget.AdapterView;

public class PreviewSizeSelectedListener implements AdapterView.OnItemSelectedListener {
    final CloudCamDemo demo;

    public PreviewSizeSelectedListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void onItemSelected(AdapterView parent, View v, int pos, long id) {
        demo.selectPreviewSize(pos);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        //noop
    }
}
