/*
 * Turns integer message codes into changes on the CloudCamDemo screen. Most codes add or remove a
 * feature row in featureAdapter and call refreshUi. Codes 3, 5, 23, 27 and 30, and direct
 * 1111/1112 messages, go to processStartStopRequest. The 5555 to 5557 codes attach the camera
 * preview, 999 starts CloudCamService, 6004 relaunches the activity, and the 7xxx codes drive
 * sleep handling. Unless a case returns early, each message ends by scheduling UiRefreshRunnable,
 * which clears the busy state and redraws the list.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.Toast;

import java.io.IOException;

/**
 * Built with the no-argument Handler constructor, so it is tied to the looper of the thread that
 * creates it. Because it touches views directly, that has to be the UI thread.
 */
class UiMessageHandler extends Handler {
    final CloudCamDemo demo;

    UiMessageHandler(CloudCamDemo demo) {
        this.demo = demo;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each incoming code is printed to standard output for tracing.
        System.out.println("UI HANDLER MESSAGE...WHAT = " + msg.what);
        Resources res = Resources.getInstance();

        switch (msg.what) {
            // Failed service start: the controls go back to stopped, the user is told, and the
            // server row is dropped.
            case -1:
                demo.setStoppedControls();
                Toast.makeText(demo.getApplicationContext(), "Service failed to start! See new notification in Status Bar for additional information.", Toast.LENGTH_SHORT).show();
                demo.featureAdapter.removeItem(res.serverItem);
                demo.refreshUi();
                break;
            // Same teardown as -1, but it also restores the placeholder image on the camera view
            // and shows a long toast about the full version.
            case 0:
                demo.setStoppedControls();
                demo.featureAdapter.removeItem(res.serverItem);
                demo.findViewById(R.id.surface_camera_image_view).setBackgroundResource(R.drawable.new_screen_grab_bug_01);
                demo.refreshUi();
                Toast.makeText(demo.activity, "Please download the full version by clicking the Install Full Version button", Toast.LENGTH_LONG).show();
                break;
            // Removal pattern shared by codes 2, 4, 6, 8, 10, 12, 16, 18, 24, 25 and 31: refreshUi
            // runs only while a service exists, but the row, here the MJPEG one, is removed either
            // way.
            case 2:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.mjpegItem);
                break;
            // Start/stop pattern shared with 5, 23 and 30. The message built below carries arg1 3
            // and is processed only if no row with the given text is listed. With no service,
            // nothing is requested and only the final refresh runs.
            case 3:
                if (res.service != null) {
                    // 1111 starts the feature, 1112 stops it when it is already running
                    Message m = new Message();
                    m.what = 1111;
                    m.arg1 = 3;
                    try {
                        MjpegStreamWorker worker = res.service.getMjpegWorker();
                        // A worker that is running but has no frame ready switches the request to
                        // 1112. Any exception while asking leaves it as 1111.
                        if (worker != null && worker.isRunning() && !worker.isFrameReady()) {
                            m.what = 1112;
                        }
                    } catch (Exception ex) {
                    }
                    // Example: with no row named "Stream outbound MJPEG", the request is processed
                    // and refreshUi runs before the break. The lookup uses this literal text.
                    if (demo.featureAdapter.findItem("Stream outbound MJPEG") == null) {
                        demo.processStartStopRequest(m);
                        demo.refreshUi();
                        break;
                    }
                    // already listed: leave without the list refresh
                    return;
                }
                break;
            case 4:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.snapshotItem);
                break;
            // Same start/stop pattern for the snapshot task, with arg1 1 and the row text
            // "Snapshot".
            case 5:
                if (res.service != null) {
                    Message m = new Message();
                    m.what = 1111;
                    m.arg1 = 1;
                    try {
                        SnapshotTask snapshotTask = res.service.getSnapshotTask();
                        if (snapshotTask != null && snapshotTask.isRunning() && !snapshotTask.isFrameReady()) {
                            m.what = 1112;
                        }
                    } catch (Exception ex) {
                    }
                    if (demo.featureAdapter.findItem("Snapshot") == null) {
                        demo.processStartStopRequest(m);
                        demo.refreshUi();
                        break;
                    }
                    // The row is already listed, so this return skips both the request and the
                    // UiRefreshRunnable at the end.
                    return;
                }
                break;
            case 6:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.batteryItem);
                break;
            // Add pattern shared by codes 7, 9, 11, 13, 17, 19, 21 and 26: the row is added and
            // refreshUi runs only while a service exists. Without one, the message just redraws
            // the list.
            case 7:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.batteryItem);
                    demo.refreshUi();
                }
                break;
            case 8:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.remoteItem);
                break;
            case 9:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.remoteItem);
                    demo.refreshUi();
                }
                break;
            case 10:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.snapshotMotionItem);
                break;
            case 11:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.snapshotMotionItem);
                    demo.refreshUi();
                }
                break;
            case 12:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.mjpegMotionItem);
                break;
            case 13:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.mjpegMotionItem);
                    demo.refreshUi();
                }
                break;
            // Only ever unticks the server checkbox, when the server is no longer enabled. It
            // never ticks it.
            case 15:
                if (!res.isServerEnabled()) {
                    demo.serverCheckBox.setChecked(false);
                }
                break;
            case 16:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.snapshotPicItem);
                break;
            case 17:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.snapshotPicItem);
                    demo.refreshUi();
                }
                break;
            case 18:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.mjpegPicItem);
                break;
            case 19:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.mjpegPicItem);
                    demo.refreshUi();
                }
                break;
            // The status text and the running controls are updated even with no service; only
            // adding the server row depends on one.
            case 20:
                demo.resourcesButton.setText(Resources.getInstance().getStatusText());
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.serverItem);
                }
                demo.setRunningControls();
                demo.refreshUi();
                break;
            case 21:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.videoMotionItem);
                    demo.refreshUi();
                }
                break;
            // Unlike the other removal codes, the row is removed before the refresh.
            case 22:
                demo.featureAdapter.removeItem(res.videoMotionItem);
                if (res.service != null) {
                    demo.refreshUi();
                }
                break;
            // Same start/stop pattern for the video task, with arg1 2 and the row text "Video
            // Record".
            case 23:
                if (res.service != null) {
                    Message m = new Message();
                    m.what = 1111;
                    m.arg1 = 2;
                    try {
                        VideoRecordingTask videoTask = res.service.getVideoTask();
                        if (videoTask != null && videoTask.isRunning() && !videoTask.isFrameReady()) {
                            m.what = 1112;
                        }
                    } catch (Exception ex) {
                    }
                    if (demo.featureAdapter.findItem("Video Record") == null) {
                        demo.processStartStopRequest(m);
                        demo.refreshUi();
                        break;
                    }
                    return;
                }
                break;
            case 24:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.videoItem);
                break;
            case 25:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.videoPicItem);
                break;
            case 26:
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.videoPicItem);
                    demo.refreshUi();
                }
                break;
            // Sleep timer variant: it needs both a service and a sleepTimeTask, uses arg1 4, and
            // processes the request without a row check or refreshUi.
            case 27:
                if (res.service != null && Resources.getInstance().sleepTimeTask != null) {
                    Message m = new Message();
                    m.what = 1111;
                    m.arg1 = 4;
                    try {
                        if (Resources.getInstance().sleepTimeTask != null && Resources.getInstance().sleepTimeTask.isRunning() && !Resources.getInstance().sleepTimeTask.isFrameReady()) {
                            m.what = 1112;
                        }
                    } catch (Exception ex) {
                    }
                    demo.processStartStopRequest(m);
                }
                break;
            // Removes the sleep row without calling refreshUi; the final runnable still redraws
            // the list.
            case 28:
                demo.featureAdapter.removeItem(res.sleepItem);
                break;
            // onTasksIdle runs only when no task is active. For example, with a count of 1 the
            // message just redraws the list.
            case 29:
                if (Resources.getInstance().getActiveTaskCount() == 0) {
                    demo.onTasksIdle();
                }
                break;
            // Same start/stop pattern for the audio task, with arg1 5 and the row text "Audio".
            case 30:
                if (res.service != null) {
                    Message m = new Message();
                    m.what = 1111;
                    m.arg1 = 5;
                    try {
                        AudioStreamTask audioTask = res.service.getAudioTask();
                        if (audioTask != null && audioTask.isRunning() && !audioTask.isFrameReady()) {
                            m.what = 1112;
                        }
                    } catch (Exception ex) {
                    }
                    if (demo.featureAdapter.findItem("Audio") == null) {
                        demo.processStartStopRequest(m);
                        demo.refreshUi();
                        break;
                    }
                    return;
                }
                break;
            case 31:
                if (res.service != null) {
                    demo.refreshUi();
                }
                demo.featureAdapter.removeItem(res.audioItem);
                break;
            // Writes the four fields of the previewBounds rectangle into the status text.
            case 998:
                PreviewTransform previewBounds = Resources.getInstance().previewBounds;
                StringBuffer sb = new StringBuffer("X=" + previewBounds.bounds.top + " Y=" + previewBounds.bounds.left + " WIDTH=" + previewBounds.bounds.right + " HEIGHT=" + previewBounds.bounds.bottom);
                demo.statusText.setText(sb);
                break;
            case 999:
                // The camera SurfaceView is stored in Resources first, so it is already set when
                // startService is issued. The "bingo" extra is sent with the value 1.
                Resources.getInstance().surfaceView = (SurfaceView) demo.findViewById(R.id.surface_camera_image_view);
                Intent serviceIntent = new Intent(demo.activity, CloudCamService.class);
                serviceIntent.putExtra("bingo", 1);
                demo.startService(serviceIntent);
                break;
            case 1000:
                demo.refreshUi();
                break;
            // MoveToBackgroundThread starts itself, so the 500 ms wait happens off this thread.
            case 1002:
                new MoveToBackgroundThread(demo);
                break;
            // Direct start and stop requests are forwarded exactly as received, arg1 included.
            case 1111:
                demo.processStartStopRequest(msg);
                break;
            case 1112:
                demo.processStartStopRequest(msg);
                break;
            case 5555:
                // While a start is pending, the message reposts itself until the preview is
                // unlocked and a camera exists. Once the display is attached, pendingStart is
                // cleared. An IOException is printed and leaves pendingStart set, with no repost.
                if (demo.pendingStart && !res.isPreviewLocked()) {
                    if (res.camera == null) {
                        res.postUiMessage(5555);
                    } else {
                        try {
                            res.camera.setPreviewDisplay(demo.surfaceHolder);
                            demo.pendingStart = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (demo.pendingStart) {
                    res.postUiMessage(5555);
                }
                break;
            case 5556:     //start preview delayed
                // Like 5555, but it first fixes the surface to pendingWidth by pendingHeight. Once
                // unlocked, it clears pendingStart even when there is no camera or
                // setPreviewDisplay throws, so it makes a single attempt.
                if (demo.pendingStart && !res.isPreviewLocked()) {
                    demo.surfaceHolder.setFixedSize(demo.pendingWidth, demo.pendingHeight);

                    try {
                        if (res.camera != null) {
                            res.camera.setPreviewDisplay(demo.surfaceHolder);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    demo.pendingStart = false;
                } else if (demo.pendingStart) {
                    res.postUiMessage(5556);
                }
                break;
            case 5557:
                // Reattaches the preview display only while capturing or recording.
                if (res.isCapturing() || res.isRecording()) {
                    try {
                        res.camera.setPreviewDisplay(demo.surfaceHolder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6000: //add mode to list
                // Adding the mode or calibrate row needs a live service; 6001 and 6003 remove
                // their rows regardless.
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.cameraModeItem);
                }
                break;
            case 6001: //remove mode from list
                demo.featureAdapter.removeItem(res.cameraModeItem);
                break;
            case 6002: //add calibrate to list
                if (res.service != null) {
                    demo.featureAdapter.addItem(res.calibrateItem);
                }
                break;
            case 6003: //remove calibrate from list
                demo.featureAdapter.removeItem(res.calibrateItem);
                break;
            case 6004: //launch
                // startPending is set before the relaunch. The return skips the final
                // UiRefreshRunnable.
                Resources.getInstance().startPending = true;
                Intent launchIntent = new Intent(demo.activity, CloudCamDemo.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                demo.startActivity(launchIntent);
                return;
            case 7001:
                // A SleepTimeTask is created only in sleep state 0 and only when none exists, so a
                // repeated 7001 keeps the existing task.
                if (Resources.getInstance().getSleepState() == 0 && Resources.getInstance().sleepTimeTask == null) {
                    Resources.getInstance().sleepTimeTask = new SleepTimeTask(Resources.getInstance().service, true);
                }
                break;
            case 7003:
                // Codes 7003 and 7004 both end in applySleepState.
                demo.applySleepState();
                break;
            case 7004:
                demo.applySleepState();
                break;
            case 7005:
                // The camera is released and the placeholder image shown, then 27 is posted so the
                // sleep timer request is processed on a later pass.
                if (Resources.getInstance().service != null) {
                    Resources.getInstance().service.releaseCamera();
                    demo.findViewById(R.id.surface_camera_image_view).setBackgroundResource(R.drawable.new_screen_grab_bug_01);
                    Resources.getInstance().postUiMessage(27);
                }
                break;
            case 7006:
                // If the camera cannot be reacquired, the user is told, the sleep state is reset
                // to 0, the timer is paused rather than removed, and the return skips the final
                // refresh runnable.
                if (!Resources.getInstance().acquireCamera(demo.surfaceHolder)) {
                    Toast.makeText(demo.getApplicationContext(), R.string.camera_unavailable, Toast.LENGTH_SHORT).show();
                    demo.refreshUi();
                    Resources.getInstance().setSleepState(0);
                    if (Resources.getInstance().sleepTimeTask != null) {
                        Resources.getInstance().sleepTimeTask.setPaused(true);
                    }
                    return;
                } else {
                    // On success, the placeholder background is cleared and the service restores
                    // the camera. The sleep row and timer are then removed before the refresh.
                    demo.findViewById(R.id.surface_camera_image_view).setBackgroundResource(0);
                    Resources.getInstance().service.restoreCamera();
                    demo.featureAdapter.removeItem(res.sleepItem);
                    if (Resources.getInstance().sleepTimeTask != null) {
                        Resources.getInstance().sleepTimeTask.shutdown(false);
                        Resources.getInstance().sleepTimeTask = null;
                    }
                    demo.refreshUi();
                }
                break;
            case 7777:
                // Refreshes only while a service exists.
                if (res.service != null) {
                    demo.refreshUi();
                }
                break;
            case 8000:
                // Updates only the status button text.
                demo.resourcesButton.setText(Resources.getInstance().getStatusText());
                break;
            default:
                // Unknown codes still reach the final refresh.
                break;
        }

        // Reached by every case that breaks. The early returns in 3, 5, 23 and 30 when the row is
        // listed, in 6004, and in 7006 on failure skip it.
        demo.runOnUiThread(new UiRefreshRunnable(this));
    }
}
