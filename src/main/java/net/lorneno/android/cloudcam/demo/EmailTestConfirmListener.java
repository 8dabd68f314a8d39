package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

/**
 * Confirm button of the test email dialog. It reaches the activity through the owning
 * TestEmailClickListener.
 */
class EmailTestConfirmListener implements DialogInterface.OnClickListener {
    final TestEmailClickListener owner;

    EmailTestConfirmListener(TestEmailClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Test 3, the test email, runs with no argument after confirmation.
        owner.activity.startTest(3, null);
    }
}
