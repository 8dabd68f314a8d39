/*
 * No-button handler of the reset-keys prompt; onClick is empty, so the dialog closes and nothing
 * is cleared.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class ResetAuthKeysCancelListener implements DialogInterface.OnClickListener {
    final ResetAuthKeysPreferenceListener owner;

    ResetAuthKeysCancelListener(ResetAuthKeysPreferenceListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
