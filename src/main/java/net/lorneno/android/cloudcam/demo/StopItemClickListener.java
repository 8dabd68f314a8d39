/*
 * Asks for confirmation before stopping a feature picked from the feature list. It builds a Yes/No
 * dialog whose Yes handler, StopConfirmListener, receives the tapped row's label.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

class StopItemClickListener implements AdapterView.OnItemClickListener {
    final CloudCamDemo demo;

    StopItemClickListener(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The label comes from a fresh view that the adapter creates for this position, read
        // through its ListItemHolder tag, not from the clicked view v.
        ListItemHolder holder = (ListItemHolder) demo.featureAdapter.getView(position, null, null).getTag();
        String selected = holder.label.getText().toString();
        // Rows whose label contains "Sending" are ignored, so no dialog appears for them.
        if (selected.indexOf("Sending") == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(demo.activity);
            builder.setMessage("Stop " + selected + "?");
            builder.setPositiveButton("Yes", new StopConfirmListener(this, selected));
            builder.setNegativeButton("No", new StopCancelListener(this));
            builder.show();
        }
    }
}
