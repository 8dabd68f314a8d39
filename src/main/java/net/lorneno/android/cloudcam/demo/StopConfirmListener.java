/*
 * Runs when the user confirms stopping a feature. StopItemClickListener creates one instance per
 * dialog and passes in itself and the label of the tapped row. On Yes, that label is compared with
 * the titles of the feature items held in Resources, and the matching title picks which
 * CloudCamDemo stop method runs.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.DialogInterface;

class StopConfirmListener implements DialogInterface.OnClickListener {
    final StopItemClickListener parent;
    private final String itemName;

    StopConfirmListener(StopItemClickListener parent, String itemName) {
        this.parent = parent;
        this.itemName = itemName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Titles are tested in this fixed order and only the first match acts, so two items with
        // the same title always resolve to the earlier branch. A name that matches none of these
        // titles does nothing; the camera mode and calibrate items have no branch here.
        if (itemName.equals(Resources.getInstance().serverItem.getTitle())) {
            parent.demo.stopServer();
        } else if (itemName.equals(Resources.getInstance().mjpegItem.getTitle())) {
            parent.demo.stopStreamMjpeg();
        } else if (itemName.equals(Resources.getInstance().batteryItem.getTitle())) {
            parent.demo.stopBatteryNotify();
        } else if (itemName.equals(Resources.getInstance().snapshotItem.getTitle())) {
            parent.demo.stopSnapshot();
        } else if (itemName.equals(Resources.getInstance().remoteItem.getTitle())) {
            parent.demo.stopRemoteControl();
        } else if (itemName.equals(Resources.getInstance().mjpegMotionItem.getTitle())) {
            parent.demo.stopMjpegMotion();
        } else if (itemName.equals(Resources.getInstance().snapshotMotionItem.getTitle())) {
            parent.demo.stopSnapshotMotion();
        } else if (itemName.equals(Resources.getInstance().videoMotionItem.getTitle())) {
            parent.demo.stopVideoMotion();
        } else if (itemName.equals(Resources.getInstance().videoItem.getTitle())) {
            parent.demo.stopVideo();
        } else if (itemName.equals(Resources.getInstance().snapshotPicItem.getTitle())) {
            parent.demo.stopSnapshotPictureMotion();
        } else if (itemName.equals(Resources.getInstance().mjpegPicItem.getTitle())) {
            parent.demo.stopMjpegPictureMotion();
        } else if (itemName.equals(Resources.getInstance().videoPicItem.getTitle())) {
            parent.demo.stopVideoPictureMotion();
        } else if (itemName.equals(Resources.getInstance().sleepItem.getTitle())) {
            parent.demo.stopSleep();
        } else if (itemName.equals(Resources.getInstance().audioItem.getTitle())) {
            parent.demo.stopAudio();
        }
    }

}
