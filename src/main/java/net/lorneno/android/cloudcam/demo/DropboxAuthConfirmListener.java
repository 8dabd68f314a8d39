/*
 * Yes-button handler of the Dropbox authentication prompt: it builds a new Dropbox session,
 * publishes the API object through the shared Resources singleton, starts authentication from the
 * owning preference screen and flags that authentication is pending.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AppKeyPair;

class DropboxAuthConfirmListener implements DialogInterface.OnClickListener {
    final DropboxAuthPreferenceListener owner;

    DropboxAuthConfirmListener(DropboxAuthPreferenceListener dropboxAuthPreferenceListener) {
        this.owner = dropboxAuthPreferenceListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY", "YOUR_APP_SECRET");
        AndroidAuthSession session = new AndroidAuthSession(appKeyPair,
                Resources.dropboxAccessType);

        // Each confirmation replaces any API object already held in Resources.
        Resources.getInstance().dropboxApi = new DropboxAPI<AndroidAuthSession>(session);

        Resources.getInstance().dropboxApi.getSession().startAuthentication(this.owner.activity.activity);

        // Set after the launch call returns; it only records the pending state on the preference
        // activity and does not wait for the outcome.
        this.owner.activity.awaitingDropboxAuth = true;
    }
}
