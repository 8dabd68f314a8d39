package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class DismissNoopListener implements DialogInterface.OnClickListener {
    final TestEmailClickListener dialog;

    DismissNoopListener(TestEmailClickListener dialog) {
        this.dialog = dialog;
    }

    /**
     * Only closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
