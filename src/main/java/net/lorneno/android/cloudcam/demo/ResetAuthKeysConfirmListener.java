/*
 * Yes-button handler of the reset-keys prompt: it clears the Dropbox keys held by Resources, then
 * calls setDropboxEnabled(true) on the preference activity with its dropboxPrefKey.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class ResetAuthKeysConfirmListener implements DialogInterface.OnClickListener {
    final ResetAuthKeysPreferenceListener owner;

    ResetAuthKeysConfirmListener(ResetAuthKeysPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Resources.getInstance().clearDropboxKeys();
        this.owner.activity.setDropboxEnabled(true, this.owner.activity.dropboxPrefKey);
    }
}
