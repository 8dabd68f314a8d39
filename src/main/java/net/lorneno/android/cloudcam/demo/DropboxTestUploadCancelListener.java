/*
 * No-button handler of the Dropbox test upload prompt; its onClick is empty, so the dialog simply
 * closes and no test is started.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class DropboxTestUploadCancelListener implements DialogInterface.OnClickListener {
    final DropboxTestUploadPreferenceListener owner;

    DropboxTestUploadCancelListener(DropboxTestUploadPreferenceListener dropboxTestUploadPreferenceListener) {
        this.owner = dropboxTestUploadPreferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
