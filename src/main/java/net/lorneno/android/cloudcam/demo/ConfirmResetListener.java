package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class ConfirmResetListener implements DialogInterface.OnClickListener {
    final PreferenceDialog dialog;

    ConfirmResetListener(PreferenceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int whichButton) {
        // Action 3 is sent with no argument to reset preferences after confirmation.
        dialog.activity.handleDialogAction(3, null);
    }
}
