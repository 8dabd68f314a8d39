package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class ConfirmResetListener implements DialogInterface.OnClickListener {
    final TestEmailClickListener dialog;

    ConfirmResetListener(TestEmailClickListener dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int whichButton) {
        // Action 3 is sent with no argument to reset preferences after confirmation.
        dialog.activity.startTest(3, null);
    }
}
