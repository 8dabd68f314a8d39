/*
 * Yes-button handler of the Dropbox test upload prompt: it reaches the preference activity through
 * its owner and starts test 5 there, with null as the second argument.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class DropboxTestUploadConfirmListener implements DialogInterface.OnClickListener {
    final DropboxTestUploadPreferenceListener owner;

    DropboxTestUploadConfirmListener(DropboxTestUploadPreferenceListener dropboxTestUploadPreferenceListener) {
        this.owner = dropboxTestUploadPreferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.activity.startTest(5, null);
    }
}
