/*
 * No-button handler of the Picasa test prompt; onClick is empty, so the dialog just closes and no
 * test is sent.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class PicasaTestCancelListener implements DialogInterface.OnClickListener {
    final PicasaTestDialogPreferenceListener owner;

    PicasaTestCancelListener(PicasaTestDialogPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
