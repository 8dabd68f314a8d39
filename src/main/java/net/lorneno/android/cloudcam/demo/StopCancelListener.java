/*
 * Negative button of the stop confirmation dialog that StopItemClickListener builds. It takes no
 * action, so the feature keeps running.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class StopCancelListener implements DialogInterface.OnClickListener {
    final StopItemClickListener parent;

    StopCancelListener(StopItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
