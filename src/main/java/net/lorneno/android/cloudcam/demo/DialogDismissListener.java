/*
 * When a preference-screen dialog is dismissed, removes the dialog whose id is in the activity's
 * dialogId, so the next request builds it afresh.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final CloudCamPreferenceActivity activity;

    DialogDismissListener(CloudCamPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.removeDialog(activity.dialogId);
    }
}
