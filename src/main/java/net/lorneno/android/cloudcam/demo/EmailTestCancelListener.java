/*
 * Cancel button of the email test dialog. It takes no action and only holds the
 * TestEmailClickListener that created it.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class EmailTestCancelListener implements DialogInterface.OnClickListener {
    final TestEmailClickListener owner;

    EmailTestCancelListener(TestEmailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
