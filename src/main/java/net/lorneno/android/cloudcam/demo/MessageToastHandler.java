/*
 * Turns a message from a test task into user feedback: it dismisses the progress display, takes
 * the result text from the activity's testThread by casting it to the task type matching msg.what
 * (9111 Picasa through 9115 Dropbox upload), and shows that text in a long toast.
 */
package net.lorneno.android.cloudcam.demo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MessageToastHandler extends Handler {
    final CloudCamPreferenceActivity owner;

    MessageToastHandler(CloudCamPreferenceActivity cloudCamPreferenceActivity) {
        this.owner = cloudCamPreferenceActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        String resultMessage = null;
        // Dismissed first, so the progress display closes even for an unknown what code or a null
        // result.
        this.owner.dismissProgress();
        switch (msg.what) {
            case 9111:
                resultMessage = ((PicasaTestTask) this.owner.testThread).resultMessage;
                break;
            case 9112:
                resultMessage = ((FtpTestTask) this.owner.testThread).resultMessage;
                break;
            case 9113:
                resultMessage = ((EmailTestTask) this.owner.testThread).resultMessage;
                break;
            case 9114:
                resultMessage = ((ReceiveEmailTestTask) this.owner.testThread).resultMessage;
                break;
            case 9115:
                resultMessage = ((DropboxUploadTask) this.owner.testThread).resultMessage;
                break;
        }
        if (resultMessage != null) {
            Toast.makeText(this.owner.activity, resultMessage, Toast.LENGTH_LONG).show();
        }
    }
}
