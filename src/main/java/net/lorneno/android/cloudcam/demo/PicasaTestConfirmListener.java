/*
 * Yes-button handler of the Picasa test prompt: through its owner it reaches the preference
 * activity and starts test 1 with a null second argument.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class PicasaTestConfirmListener implements DialogInterface.OnClickListener {
    final PicasaTestDialogPreferenceListener owner;

    PicasaTestConfirmListener(PicasaTestDialogPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.startTest(1, null);
    }
}
