/*
 * No-button handler of the Dropbox authentication prompt: onClick does nothing, so choosing No
 * only closes the dialog and starts no session.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class DropboxAuthCancelListener implements DialogInterface.OnClickListener {
    final DropboxAuthPreferenceListener owner;

    DropboxAuthCancelListener(DropboxAuthPreferenceListener dropboxAuthPreferenceListener) {
        this.owner = dropboxAuthPreferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
