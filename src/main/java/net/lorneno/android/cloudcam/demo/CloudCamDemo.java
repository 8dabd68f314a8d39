package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

/** 
 * Activity that shows the camera preview, allows running features to be
 * monitored and contains User Interface controls to start and stop all features.
 */
public class CloudCamDemo extends Activity implements SurfaceHolder.Callback, OnSeekBarChangeListener {

    SurfaceHolder surfaceHolder = null;
    private SurfaceView surfaceView = null;
    
	private ListView featureList;
	ActionListAdapter featureAdapter;
	ProgressDialog progressDialog;
	
    private Button startServerButton;
    private Button stopServerButton;

    CheckBox serverCheckBox = null;
	CheckBox mjpegCheckBox = null;
	CheckBox remoteControlCheckBox = null;
	CheckBox snapshotCheckBox = null;
	CheckBox videoCheckBox = null;
	CheckBox batteryCheckBox = null;
	private CheckBox sleepCheckBox = null;
	CheckBox audioCheckBox = null;
	Button resourcesButton;
	
	private ImageButton helpButton;
	Activity activity = this; 
	
    /**
     * Handles various messages that are passed in order to update the UI.
     */
    private Handler handler= null;
    
    CheckBox snapshotMotionCheckBox = null;
    CheckBox mjpegMotionCheckBox = null;
    CheckBox videoMotionCheckBox = null;
    SeekBar motionSeekBar = null;

    CheckBox snapshotPictureMotionCheckBox = null;
    CheckBox mjpegPictureMotionCheckBox = null;
    CheckBox videoPictureMotionCheckBox = null;
    SeekBar pictureMotionSeekBar = null;
    SeekBar pixelThresholdSeekBar = null;
    
    ImageButton serverToolButton = null;
    private ImageButton cameraToolButton = null;
    private Button calibrateButton = null;
    TextView statusText = null;
    Button focusButton;  
    private Button settingsButton;
	
	boolean starting = false;
	
    private ImageButton cameraButton = null;
    
	int pendingWidth = -1;
	int pendingHeight = -1;
	boolean pendingStart = false;
	boolean layoutSized = false;
	boolean resumeRequested = false;
	boolean initialized = false;
	
   /**
    * Replaces a feature in the user display of actively running features.
    * 
    * @param message - A feature message which will be added/removed to the feature
    * list.
    */
    void processStartStopRequest(Message message) {
    	
    	// An unknown arg1 leaves item null and throws a NullPointerException at setSelected.
    	ActionItem item = null;
		
		ActionItem oldItem = null; 
		switch(message.arg1) {
			case 1:
				oldItem = Resources.getInstance().snapshotItem;
			    item = new ActionItem(R.drawable.snapshot, "Snapshot");
				break;
			case 2:
				oldItem = Resources.getInstance().videoItem;
			    item = new ActionItem(R.drawable.video, "Video Record");
				break;
			case 3:
				oldItem = Resources.getInstance().mjpegItem;
			    item = new ActionItem(R.drawable.mjpegicon, "Stream outbound MJPEG");
				break;
			case 4:
				oldItem = Resources.getInstance().sleepItem;
			    item = new ActionItem(R.drawable.sleep, "Sleep Mode");
				break;
			case 5:
				oldItem = Resources.getInstance().audioItem;
			    item = new ActionItem(R.drawable.microphone, "Audio Stream");
				break;
		}
	    
		// What 1111 marks the feature as stopped; any other value marks it as running.
		if(message.what == 1111) {
			item.setSelected(false);
		} else {
			item.setSelected(true);
		}

	    // The list is changed only while the service exists; the old entry is removed before the
	    // new one is added so that each feature appears once.
	    if(Resources.getInstance().service != null) {
	    	featureAdapter.removeItem(oldItem);
	    	featureAdapter.addItem(item);
	    	runOnUiThread(new AdapterRefreshRunnable(this));
	    }
    }

	/**
	 * This method shows a modal progress dialog in the UI with a given message.
	 * @param text - A String of text to display in the dialog.
	 */
	synchronized void showProgressDialog(String text) {
		// Only one dialog is shown at a time; while one is open, later calls are ignored,
		// including their text.
		if(progressDialog == null) {
		    progressDialog = ProgressDialog.show(activity, text, "Please wait", true, false);	
		}	
	}

    /**
     * Synchronizes UI state and the current Resources execution state.
     * 
     * @param resendStarts - True to also re-send the start messages of the enabled features.
     */
    private void syncControlsWithState(boolean resendStarts) {
		// Every handler message here is sent only when resendStarts is true; with resendStarts
		// false, only the check boxes and seek bars are updated. Any exception is printed and the
		// rest of the sync is skipped.
		try {
			Resources res = Resources.getInstance();
			
			if(res.isServiceReady() && res.service != null && res.service.isBatteryTaskRunning() && resendStarts)
				res.sendEmptyHandlerMessage(6000);		
			
			if(res.isServiceReady() && res.service != null && res.service.isAudioTaskRunning() && resendStarts)
				res.sendEmptyHandlerMessage(6002);					
			
			// The sleep check box is inverted: sleep mode 1 shows it unticked, and any other value
			// shows it ticked.
			if(Resources.getInstance().getSleepMode() == 1) {
				sleepCheckBox.setChecked(false);
			} else {
				sleepCheckBox.setChecked(true);
			}
			// Sleep mode 0 means sleeping is active, so message 27 is re-sent to restart it.
			if(Resources.getInstance().getSleepMode() == 0 && resendStarts)
				res.sendEmptyHandlerMessage(27);

			if(res.isServerToggled()) {
				serverCheckBox.setChecked(true);
			} else {
				serverCheckBox.setChecked(false);
			}
			if(res.isBatteryNotify()) {
				if(resendStarts)
					res.sendEmptyHandlerMessage(7);
				batteryCheckBox.setChecked(true);
			} else {
				batteryCheckBox.setChecked(false);
			}
			if(res.isVideoStream()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(3);
				mjpegCheckBox.setChecked(true);
			} else {
				mjpegCheckBox.setChecked(false);
			}
			if(res.isEmailReceive()){
				if(resendStarts)
					res.sendEmptyHandlerMessage(9);
				remoteControlCheckBox.setChecked(true);
			} else {
				remoteControlCheckBox.setChecked(false);
			}
			if(res.isSnapshotEmail()) { 
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(5);
				snapshotCheckBox.setChecked(true);
			} else {
				snapshotCheckBox.setChecked(false);
			}

			if(res.isVideoRecord()) { 
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(23);
				videoCheckBox.setChecked(true);
			} else {
				videoCheckBox.setChecked(false);
			}

			if(res.isMovementSensorSnapshotEmail()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(11);
				snapshotMotionCheckBox.setChecked(true);
			} else {
				snapshotMotionCheckBox.setChecked(false);
			}

			if(res.isMovementSensorStreamMjpeg()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(13);
				mjpegMotionCheckBox.setChecked(true);
			} else {
				mjpegMotionCheckBox.setChecked(false);
			}

			if(res.isMovementSensorVideo()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(21);
				videoMotionCheckBox.setChecked(true);
			} else {
				videoMotionCheckBox.setChecked(false);
			}

			if(res.isAudioMode()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(30);				
				audioCheckBox.setChecked(true);
			} else {
				audioCheckBox.setChecked(false);
			}
				
			// The pixel threshold bar is shared by both motion groups, so the picture motion block
			// further down decides its final enabled state; it is disabled whenever no picture
			// motion feature is on, even if plain motion is on.
			if(res.isMovementSensorSnapshotEmail() || res.isMovementSensorStreamMjpeg() || res.isMovementSensorVideo()) {
				motionSeekBar.setEnabled(true);
				motionSeekBar.setProgress(res.getSeekBarPosition());

				pixelThresholdSeekBar.setEnabled(true);
				pixelThresholdSeekBar.setProgress(res.getPixelThreshold());
			} else {
				motionSeekBar.setEnabled(false);
				pixelThresholdSeekBar.setEnabled(false);
			}

			if(res.isMovementPicSensorSnapshotEmail()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(17);
				snapshotPictureMotionCheckBox.setChecked(true);
			} else {
				snapshotPictureMotionCheckBox.setChecked(false);
			}

			if(res.isMovementPicSensorStreamMjpeg()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(19);
				mjpegPictureMotionCheckBox.setChecked(true);
			} else {
				mjpegPictureMotionCheckBox.setChecked(false);
			}

			if(res.isMovementPicSensorVideo()) {
				if(resendStarts)
				if(res.isServiceReady())
					res.sendEmptyHandlerMessage(26);
				videoPictureMotionCheckBox.setChecked(true);
			} else {
				videoPictureMotionCheckBox.setChecked(false);
			}
				
			if(res.isMovementPicSensorSnapshotEmail() || res.isMovementPicSensorStreamMjpeg() || res.isMovementPicSensorVideo()) {
				pictureMotionSeekBar.setEnabled(true);
				pictureMotionSeekBar.setProgress(res.getPictureSeekBarPosition());

				pixelThresholdSeekBar.setEnabled(true);
				pixelThresholdSeekBar.setProgress(res.getPixelThreshold());
			} else {
				pictureMotionSeekBar.setEnabled(false);
				pixelThresholdSeekBar.setEnabled(false);
			}
				
			// The config button is only enabled again while the server is running; otherwise its
			// state is left unchanged.
			if(serverCheckBox.isChecked()) 
				focusButton.setEnabled(false);
			else
			if(Resources.getInstance().isServerRunning())
				focusButton.setEnabled(true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Opens a configuration activity.
     * 
     * @param mode - the identifier of the activity to display.
     */
	void openPreferences(int mode) {
		// A running server blocks every configuration screen except camera settings, mode 23.
		if (Resources.getInstance().isServerRunning() && mode != CloudCamPreferenceActivity.MODE_CAMERA_EFFECTS) {
			Toast.makeText(getApplicationContext(), 
				"Server must be stopped to update configuration.", Toast.LENGTH_SHORT)
				.show();
		} else {
			// The chosen mode is cached before the intent is built; an unknown mode leaves the
			// intent null and it is passed to startActivity that way.
			Resources.getInstance().settingsScreenMode = mode;
			Intent i = null;
			if(mode == -1)
				i = new Intent(activity, CloudCamPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_MJPEG) 
				i = new Intent(activity, MjpegPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_SNAPSHOT)
				i = new Intent(activity, SnapshotPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_BATTERY_EMAIL)
				i = new Intent(activity, BatteryPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_RECEIVE_EMAIL)
				i = new Intent(activity, RCPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_VIDEO)
				i = new Intent(activity, VideoPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_CAMERA_BASIC)
				i = new Intent(activity, CloudCamConfigPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_CAMERA_EFFECTS)
				i = new Intent(activity, CameraSettingPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_SLEEP_TIMERS)
				i = new Intent(activity, SleepTimingPreferenceActivity.class);
			else
			if(mode == CloudCamPreferenceActivity.MODE_AUDIO_TIME)
				i = new Intent(activity, AudioPreferenceActivity.class);
			startActivity(i);
		}
	}

    /**
     * Validates the outbound MJPEG stream settings and shows a message for the
     * first problem found.
     */
    boolean validateStreamSettings(boolean showMessage) {
	  	boolean status = false;
		SharedPreferences settings = Resources.getPreferences();
		
		String host = settings.getString("streamhost", null);
		String port = settings.getString("streamport", null);

		// Checks run in order and stop at the first failure: the host must be non-empty, the port
		// must parse to a value greater than 0, then the maximum run time is checked. Only one
		// toast is shown. showMessage is not read.
		if(host == null || host.length() == 0) {
			Toast.makeText(getApplicationContext(), 
				R.string.demo_no_host_message, Toast.LENGTH_SHORT).show();
		} else 
		if(Resources.parseIntPref(port) <= 0) {	
			Toast.makeText(getApplicationContext(), 
				R.string.demo_no_port_message, Toast.LENGTH_SHORT).show();
		} 
			
		else if(Resources.getInstance().isEnabledWithNoLimit("mjpeg_maxt_preference", "mjpeg_maxruntime_preference")) {
	
			Toast.makeText(getApplicationContext(), 
					"Stream MJPEG - In Configuration->Stream out-bound MJPEG settings, " +
					"please enter a value greater than 0 into 'Maximum Execution Time'.", 
					Toast.LENGTH_SHORT).show();
			
		} else {
			status = true;
		}
		
		return status;
	  }

    private boolean isSleeping() {
        // The server counts as sleeping only while it is running and either the camera is busy or
        // the timeout deadline is still in the future.
        return Resources.getInstance().isServerRunning() && 
    		(Resources.getInstance().isCameraBusy() || Resources.getInstance().getTimeoutDeadline() > System.currentTimeMillis());
    }

    /**
     * Dismisses the modal progress dialog.
     */
     synchronized final void dismissProgressDialog() {
    	// The field is cleared so that showProgressDialog can open a new dialog later.
    	if(progressDialog != null) {
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    }
    
    /**
     * Displays a modal dialog that presents the user with information on
     * available server resources.
     */
     final void showResourcesDialog() {
	 	Dialog dialog = new Dialog(this);
	 	
	 	dialog.setContentView(R.layout.popup_dialog);
	 	dialog.setTitle("CloudCam Resources");
	 
	 	TextView text = (TextView) dialog.findViewById(R.id.text);
	 	String url = Resources.getInstance().getServerUrl();
	 
	 	text.setText("To "
	 					+"access CloudCam resources, open a web browser on your WiFi network and type the "
	 					+"address  "
	 					+ url + " into the browser address bar.\n\n"
	 				 	+ " Useful resources...\n\n "
	 				 	+ url + "config"
	 				 	+ " - CloudCam configuration.\n "
	 				 	+ url +"jpeg" 
	 				 	+ " - JPEG image.\n " 
	 				 	+ url + "mjpeg"
	 				 	+ " - MJPEG Video stream.\n " 
	 				 	+ url + "stream.m3u"
	 				 	+ " - VLC stream.\n\n"
	 				 	+ "For help press the ? button.\n\n"
	 				 	+ "If you require assistance please send an email to "
	 				 	+ "support@mail.example");
	 		
	 	Button button = (Button) dialog.findViewById(R.id.close);
	 	CheckBox box = (CheckBox) dialog.findViewById(R.id.donttoggleinfomessage);
	 	
	 	// A startup message setting of 1 pre-ticks the don't-show-again box.
	 	if(Resources.getInstance().getStartupMessage() == 1) {
	 		box.setChecked(true);
	 	}
	 	
	 	button.setOnClickListener(new CheckBoxDismissListener(this, dialog));
	 
	 	dialog.show();
	 }

    /**
     * Displays a modal welcoming dialog.
     */
    final void showWelcomeDialog() {
    	Dialog dialog = new Dialog(this);
		
		dialog.setContentView(R.layout.popup_dialog);
		dialog.setTitle("Welcome to CloudCam");

		TextView text = (TextView) dialog.findViewById(R.id.text);
		text.setText(
			"Pressing the Start Server button will start CloudCam and expose JPEG and MJPEG resources " +
			"on your WiFi network.\n\n"	+
			"A number of features can be configured to execute while CloudCam " +
			"is running like Snapshot, Video Recording, outbound streaming and " +
			"motion detection modes." +
			"The scroll list on the right hand side of the main UI lists all " +
			"features. The tool icons allow features to be configured and " +
			"ticking the associated feature checkbox will activate the feature " +
			"when CloudCam starts.\n\n" +
			"Each configured feature that is executing will be listed in the " +
			"bottom left window called Running Tasks.\n\n" +
			"For help press the ? button.\n\n" +
			"If you require assistance please send an email to support@mail.example");
		
		Button button = (Button) dialog.findViewById(R.id.close);
		CheckBox box = (CheckBox) dialog.findViewById(R.id.donttoggleinfomessage);
		// An info message setting of 1 pre-ticks the don't-show-again box.
		if(Resources.getInstance().getInfoMessage() == 1) {
			box.setChecked(true);
		}
		
		button.setOnClickListener(new WelcomeDialogCloseListener(this, dialog));

		dialog.show();
    }

    /**
     * Starts the CloudCam application server.
     */
     final void startServer() {
        findViewById(R.id.surface_camera_image_view).setBackgroundResource(0);
		// The dialog is shown before the thread starts, so it covers the whole startup.
		showProgressDialog("Starting CloudCam");
		new StartServiceThread(this).start();
	}

    /**
     * This method is called when the user chooses to toggle the sleep or active
     * CloudCam state.
     */
     final void stopSleep() {
    	// A progress dialog is shown only while the server is running; the wording depends on the
    	// mode before the toggle.
    	if(Resources.getInstance().isServerRunning()) {
			showProgressDialog(Resources.getInstance().getSleepMode() == 0 ? 
				"Stopping Sleep feature." : "Starting Sleep feature.");
		}
		updateSleepMode();
	}

    /**
     * Stops the MJPEG motion detection task.
     */
     final void stopMjpegMotion() {
		Resources.getInstance().setMovementSensorStreamMjpeg(false);
		mjpegMotionCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping stream MJPEG motion detection task");
			Resources.getInstance().service.setMotionDetection(false, false, true, false);
		}		
	}

    /**
     * Stops the Snapshot motion detection task.
     */
     final void stopSnapshotMotion() {
    	Resources.getInstance().setMovementSensorSnapshotEmail(false);
		snapshotMotionCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Snapshot motion detection task");
			Resources.getInstance().service.setMotionDetection(false, true, false, false);
		}
	}

    /**
     * Stops the video motion detection task.
     */	
	final void stopVideoMotion() {
		Resources.getInstance().setMovementSensorVideo(false);
		videoMotionCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping video motion detection task");
			Resources.getInstance().service.setMotionDetection(false, false, false, true);
		}
	}

    /**
     * Stops the MJPEG picture motion detection task.
     */
	final void stopMjpegPictureMotion() {
		Resources.getInstance().setMovementPicSensorStreamMjpeg(false);
		mjpegPictureMotionCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping stream MJPEG picture motion detection task");
			Resources.getInstance().service.setPictureMotionDetection(false, false, true, false);
		}		
	}

    /**
     * Stops the Snapshot picture motion detection task.
     */
	final void stopSnapshotPictureMotion() {
		Resources.getInstance().setMovementPicSensorSnapshotEmail(false);
		snapshotPictureMotionCheckBox.setChecked(false);
		// This stop is gated on the server running, unlike the other stops, which check that the
		// service is not null.
		if(Resources.getInstance().isServerRunning()) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Snapshot motion detection task");
			Resources.getInstance().service.setPictureMotionDetection(false, true, false, false);
		}
	}

    /**
     * Stops the Video picture motion detection task.
     */

	final void stopVideoPictureMotion() {
		Resources.getInstance().setMovementPicSensorVideo(false);
		videoPictureMotionCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Video picture motion detection task");
			Resources.getInstance().service.setPictureMotionDetection(false, false, false, true);
		}	
	}

    /**
     * Stops the Battery monitor task.
     */
	final void stopBatteryNotify() {
		Resources.getInstance().setBatteryNotify(false);
		batteryCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Battery notify task");
			Resources.getInstance().service.setBatteryTask(false);
		}
	}

    /**
     * Stops the Audio monitor task.
     */
	final void stopAudio() {
		// Audio stops the service task before clearing the flag, which is the reverse of the order
		// the other stop methods use.
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Audio task");
			Resources.getInstance().service.setAudioTask(false);
		}		
		Resources.getInstance().setAudioMode(false);
		audioCheckBox.setChecked(false);
	}
	
    /**
     * Stops the Snapshot capture task.
     */
	final void stopSnapshot() {
		Resources.getInstance().setSnapshotEmail(false);
		snapshotCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Snapshot task");
			Resources.getInstance().service.setSnapshotTask(false);
		}
	}

    /**
     * Stops the video capture task.
     */
	final void stopVideo() {
		Resources.getInstance().setVideoRecord(false);
		videoCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Video task");
			Resources.getInstance().service.setVideoTask(false);
		}
	}

    /**
     * Stops the remote control task.
     */
	final void stopRemoteControl() {
		Resources.getInstance().setEmailReceive(false);
		remoteControlCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping remote control task");
			Resources.getInstance().service.setRemoteControlTask(false);
		}
	}

    /**
     * Stops the CloudCam application server and shows a modal progress dialog.
     */
	final void stopServer() {
		showProgressDialog("Stopping CloudCam");
		new ServiceStopThread(this).start();
	}
    
	/**
	 * UI controls for a running server.
	 */
	final void setRunningControls() {
			
		startServerButton.setEnabled(false);
		stopServerButton.setEnabled(true);
		resourcesButton.setEnabled(true);
		cameraToolButton.setEnabled(true);
		// A ticked server check box keeps the focus button disabled, which matches
		// syncControlsWithState.
		if(!serverCheckBox.isChecked()) focusButton.setEnabled(true);
		serverCheckBox.setEnabled(true);
		calibrateButton.setEnabled(false);
	}

	/**
	 * UI controls for a stopped server.
	 */
	final void setStoppedControls() {
		cameraToolButton.setEnabled(false);
		
		// Start stays disabled while a start, a resume or a boot sleep is pending, so it cannot be
		// pressed a second time.
		if((!starting && !resumeRequested && !Resources.getInstance().bootSleep)) { 
			startServerButton.setEnabled(true);
		} else {
			startServerButton.setEnabled(false);
		}
		stopServerButton.setEnabled(false);
		resourcesButton.setEnabled(false);
		focusButton.setEnabled(false);
		serverCheckBox.setEnabled(true);
		calibrateButton.setEnabled(true);
	}


    public void updateSleepMode() {   	
		Resources res = Resources.getInstance();		
		// Mode 1 becomes 0 and arms sleeping: any existing monitor is stopped, and a SleepTimeTask
		// is created only when the monitor field is then null. Mode 0 becomes 1 and stops the
		// monitor.
		if(res.getSleepMode() == 1) {
			res.setSleepMode(0);
			if(res.service != null) {
				if(Resources.getInstance().sleepTimeTask != null) Resources.getInstance().sleepTimeTask.stop(true);
				if(Resources.getInstance().sleepTimeTask == null) {
				    Resources.getInstance().sleepTimeTask = new SleepTimeTask(res.service); 
				}
			}
		} else {
			res.setSleepMode(1);
			if(Resources.getInstance().sleepTimeTask != null) Resources.getInstance().sleepTimeTask.stop(true);
		}
		
		if(Resources.getInstance().getSleepMode() == 1) {
			sleepCheckBox.setChecked(false);
		} else {
			sleepCheckBox.setChecked(true);
		}


		// After a boot sleep, each toggle starts another BootSleepThread.
		if(Resources.getInstance().bootSleep) new BootSleepThread(this).start();
    }
    
	public void selectPreviewSize(int progress) {
		Resources.getInstance().setPreviewSizeIndex(progress);
		Resources.getInstance().sendEmptyHandlerMessage(998);
	}
	
	public void stopStreamMjpeg() {
		Resources.getInstance().setVideoStream(false);
		mjpegCheckBox.setChecked(false);
		if(Resources.getInstance().service != null) {
			if(Resources.getInstance().isServiceReady())
				showProgressDialog("Stopping Stream MJPEG task");
			Resources.getInstance().service.setStreamTask(false);
		}
	}
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Resources.getInstance().demoActivity = this;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String defaultCheck = settings.getString("videoModeCheck", null);
		// The video mode default is written once, using the videoModeCheck marker; it is true only
		// when the SDK version is above 8, and later launches keep whatever the user stored.
		if(defaultCheck == null) {
			Editor edit = settings.edit();
			edit.putBoolean("video_mode", Resources.getSdkVersion() > 8);
			edit.putString("videoModeCheck", "done");
			edit.commit();
		}
		
		setContentView(R.layout.home2);
		startServerButton = (Button) findViewById(R.id.startServer);
		sleepCheckBox = (CheckBox) findViewById(R.id.sleepToggle);
		settingsButton = (Button) findViewById(R.id.settings);
		audioCheckBox = (CheckBox) findViewById(R.id.audioToggle);
		
		// With no server running, the start button is disabled at once; the stopped-controls setup
		// later may enable it again.
		if(!Resources.getInstance().isServerRunning()) {
			startServerButton.setEnabled(false);
			if(Resources.getInstance().bootSleep) {
				new BootSleepThread(this).start();
			} else if((!starting && !resumeRequested)) { 
				boolean bootSleep = Resources.getInstance().bootSleep;
			}
		}   	
		
        Resources res = Resources.getInstance();
        // If the camera parameters cannot be loaded, resources are cleaned up and the activity
        // finishes, and no views are wired.
        if(!res.loadCameraParameters(true))  {
        	Toast.makeText(getApplicationContext(), 
        		R.string.demo_no_resize_message, 
        		Toast.LENGTH_SHORT)
        		.show();
    		res.cleanUp();
	    	finish();
        } else {

	        // The handler is registered before the views are looked up, so messages may arrive
	        // before the views exist.
	        handler = new UiMessageHandler(this);
		    Resources.getInstance().setHandler(handler);
	        
	        cameraToolButton = (ImageButton) findViewById(R.id.stopButton);
	        
			String url = null;
			if(Resources.getInstance().serverAddress != null) {
				url = res.getServerUrl();
			}	
			// View holders
			
			surfaceView = (SurfaceView) findViewById(R.id.surface_camera_image_view);
			surfaceHolder = surfaceView.getHolder();
			// setting this activity as the listener for surface events
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			resourcesButton = (Button) findViewById(R.id.resourcesbutton);
			
			if(url != null) {
				resourcesButton.setText(url);
			} else {
				resourcesButton.setText("CloudCam Resources");
			}
			
			resourcesButton.setEnabled(false);
			
			startServerButton = (Button) findViewById(R.id.startServer);
			stopServerButton = (Button) findViewById(R.id.stopServer);
			settingsButton = (Button) findViewById(R.id.settings);
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							this, 
							android.R.layout.simple_spinner_item, 
							res.getModeNames());
			
			adapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
			// Called with the stored index, this re-saves that index and sends message 998.
			selectPreviewSize(Resources.getInstance().getPreviewSizeIndex());
			
			ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>(
				this, 
				android.R.layout.simple_spinner_item, 
				res.getSizeNames());
			
			sizeAdapter.setDropDownViewResource(
				android.R.layout.simple_spinner_dropdown_item);
			
			serverCheckBox = (CheckBox) findViewById(R.id.serverToggle);
			focusButton = (Button) findViewById(R.id.configurationButton);

			
			mjpegCheckBox = (CheckBox) findViewById(R.id.mjpegToggle);
			remoteControlCheckBox = (CheckBox) findViewById(R.id.rcToggle);
			snapshotCheckBox = (CheckBox) findViewById(R.id.snapshotToggle);
			videoCheckBox = (CheckBox) findViewById(R.id.videoToggle);
			batteryCheckBox = (CheckBox) findViewById(R.id.batteryToggle);
			
			snapshotMotionCheckBox = (CheckBox) findViewById(R.id.snapshotEmailMotion);
			mjpegMotionCheckBox = (CheckBox) findViewById(R.id.mjpegMotion);
			videoMotionCheckBox = (CheckBox) findViewById(R.id.videoMotion);
			motionSeekBar = (SeekBar) findViewById(R.id.seekBarMotionLevel);
			
			// The motion bars range from 0 to 100 and the pixel threshold bar from 0 to 255. Each
			// listener is set before its progress, so the starting value is written back to
			// preferences.
			motionSeekBar.setMax(100);
			
			int pos = Resources.getInstance().getSeekBarPosition();
			motionSeekBar.setOnSeekBarChangeListener(this);
			motionSeekBar.setProgress(pos);
			
			snapshotPictureMotionCheckBox = (CheckBox) findViewById(R.id.snapshotEmailPicMotion);			
			mjpegPictureMotionCheckBox = (CheckBox) findViewById(R.id.mjpegPictureMotion);
			videoPictureMotionCheckBox = (CheckBox) findViewById(R.id.videoPictureMotion);
			pictureMotionSeekBar = (SeekBar) findViewById(R.id.seekBarPictureMotionLevel);
			pictureMotionSeekBar.setMax(100);
			pictureMotionSeekBar.setOnSeekBarChangeListener(this);		
			pictureMotionSeekBar.setProgress(Resources.getInstance().getPictureSeekBarPosition());
			
			pixelThresholdSeekBar = (SeekBar) findViewById(R.id.motionSeekBarPixelLevel);
			pixelThresholdSeekBar.setMax(255);
			pixelThresholdSeekBar.setOnSeekBarChangeListener(this);		
			pixelThresholdSeekBar.setProgress(res.getPixelThreshold());
			
			statusText = (TextView) findViewById(R.id.statusText);
			
			calibrateButton = (Button) findViewById(R.id.cancel);
			calibrateButton.setOnClickListener(new CalibrateClickListener(this));
			
			featureList = (ListView) findViewById(R.id.featuresList);
		    featureAdapter = new ActionListAdapter(activity);
		    featureList.setAdapter(featureAdapter);
		    
		    featureList.setOnItemClickListener(new StopItemClickListener(this));		   
		    
            // Landscape is requested because the layout splits the width into half-width panels.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	
						
		    if (Resources.getInstance().isServerRunning()) {
		    	setRunningControls();
		    } else {
		    	setStoppedControls();
			}
			
		    settingsButton.setOnClickListener(new ConfigClickListener(this));
		    sleepCheckBox.setOnClickListener(new SleepToggleListener(this));
		    startServerButton.setOnClickListener(new StartClickListener(this));	   
		    
		    findViewById(R.id.infoButton).setOnClickListener(new InfoClickListener(this));
		    stopServerButton.setOnClickListener(new StopClickListener(this));
		    
		    resourcesButton.setOnClickListener(new OpenUrlClickListener(this));			
		    
		    cameraButton = (ImageButton) findViewById(R.id.toggleButtonCamera);
		    cameraButton.setOnClickListener(new InfoDialogClickListener(this));
		    
		    helpButton = (ImageButton) findViewById(R.id.launch_gallery);
		    helpButton.setOnClickListener(new HelpClickListener(this));
	        
		    findViewById(R.id.launch_calibrate).setOnClickListener(new AutofocusHelpClickListener(this));
			findViewById(R.id.help_stream_mjpeg).setOnClickListener(new StreamMjpegHelpClickListener(this));
			findViewById(R.id.help_snapshot).setOnClickListener(new SnapshotHelpClickListener(this));	
			findViewById(R.id.help_motion_detection).setOnClickListener(new MovementDetectionHelpClickListener(this));	
			findViewById(R.id.help_motion_detection_picture).setOnClickListener(new MovementDetectionPicHelpClickListener(this));		
			findViewById(R.id.help_calibrate).setOnClickListener(new SleepHelpClickListener(this));
			findViewById(R.id.help_audio).setOnClickListener(new AudioHelpClickListener(this));
        	
		    focusButton.setOnClickListener(new FocusClickListener(this));
		    serverCheckBox.setOnClickListener(new ServerToggleListener(this));
		    mjpegCheckBox.setOnClickListener(new StreamToggleListener(this));
		    remoteControlCheckBox.setOnClickListener(new RemoteControlToggleListener(this));
		    snapshotCheckBox.setOnClickListener(new SnapshotToggleListener(this));
		    videoCheckBox.setOnClickListener(new VideoTaskListener(this));
		    batteryCheckBox.setOnClickListener(new BatteryTaskListener(this));
		    audioCheckBox.setOnClickListener(new AudioTaskListener(this));

            snapshotMotionCheckBox.setOnClickListener(new SnapshotMotionListener(this));
            mjpegMotionCheckBox.setOnClickListener(new MjpegMotionListener(this));
            videoMotionCheckBox.setOnClickListener(new VideoMotionListener(this));

            snapshotPictureMotionCheckBox.setOnClickListener(new SnapshotPictureMotionListener(this));
            mjpegPictureMotionCheckBox.setOnClickListener(new MjpegPictureMotionListener(this));
            videoPictureMotionCheckBox.setOnClickListener(new VideoPictureMotionListener(this));
            
		    findViewById(R.id.light_timing_ten).setOnClickListener(new RemoteControlToolListener(this));
		    cameraToolButton.setOnClickListener(new CameraToolListener(this));
			findViewById(R.id.main_sleep).setOnClickListener(new MjpegToolListener(this));
		    findViewById(R.id.microphone2).setOnClickListener(new MjpegMotionToolListener(this));	
		    findViewById(R.id.microphone3).setOnClickListener(new MjpegPictureMotionToolListener(this));			    
		    findViewById(R.id.ten).setOnClickListener(new SnapshotToolListener(this));
		    findViewById(R.id.ten2).setOnClickListener(new SnapshotMotionToolListener(this));
		    findViewById(R.id.ten3).setOnClickListener(new SnapshotPictureMotionToolListener(this));
		    findViewById(R.id.battleify).setOnClickListener(new VideoToolListener(this));	
		    findViewById(R.id.battleify2).setOnClickListener(new VideoMotionToolListener(this));
		    findViewById(R.id.battleify3).setOnClickListener(new VideoPictureMotionToolListener(this));
		    findViewById(R.id.ten_grey).setOnClickListener(new BatteryToolListener(this));
		    serverToolButton = (ImageButton) findViewById(R.id.off);
		    serverToolButton.setOnClickListener(new ServerToolListener(this));
		    findViewById(R.id.start_like_a_werewolf).setOnClickListener(new SleepToolListener(this));
		    findViewById(R.id.stopImagesImage).setOnClickListener(new AudioToolListener(this));
		}
    }

    /**
     * Removes references to the activity.
     */
    @Override
    public void onDestroy() {
    	
        // release the adapter so that it no longer holds the activity
        if (featureList != null) {
            // The adapter is detached before the activity is destroyed so the list no longer holds
            // it.
            featureList.setAdapter(null);
        }
    	
    	dismissProgressDialog();
    	
        super.onDestroy();
        
        // The singleton reference is cleared last, so code running during super.onDestroy can
        // still reach this activity.
        Resources.getInstance().demoActivity = null;   	
    }

	/**
	 * Handle the exit request by a user in onKeyDown().
	 *
	 * @param keyCode - The key code numeral for the pressed key.
	 * @param msg - The key event object.
	 * 
	 * @return True for back, else the default handling's answer.
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back always finishes this activity; resources are cleaned up only when the server is not
        // running. Other keys go to the default handling.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
        	if(Resources.getInstance().isServerRunning()) {
	        	/* If CloudCam is running, just go back to the activity stack.
	        	 * calling finish() here to finish this activity, so that
	        	 * previous Activity on the stack is resumed.
	        	 */
	        	super.onKeyDown(keyCode, msg);
	        	finish();	               		
        	} else if(!Resources.getInstance().isServerRunning()) {
        		Resources.getInstance().cleanUp();
        		super.onKeyDown(keyCode, msg);
        		finish();
        	}
        	
            return true;
        }
        
        return super.onKeyDown(keyCode, msg);
    }

	/*
     * Marks the activity as no longer resumed and dismisses the progress dialog.
     */
    @Override
    public void onPause() {
    	// Clearing pendingStart on pause stops a sleep-deferred preview start from running after
    	// the activity has left the foreground.
    	Resources.getInstance().resumed = false;
    	pendingStart = false;

    	// The dialog is dismissed before pausing so that it does not outlive the visible window.
    	dismissProgressDialog();
    	super.onPause();
    }
    
    /**
     * This is the listener method for the seek bar that adjusts the
     * motion sensor levels. Called when progress level changes. This method works
     * on the UI thread.
     *
     * @param seekBar - The bar object being moved.
     * @param progress - The absolute value of the new progress setting.
     * @param fromUser - True if and only if the progress bar was moved by the user,
     * and not in response to a system level callback.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	SharedPreferences settings = Resources.getPreferences();
    	Editor editor = settings.edit();
    	if(seekBar == motionSeekBar) {
    		// Progress is saved as a string: 42 is stored as "42". The trim applies only to the
    		// empty string. Any other bar sets the video quality and commits an empty edit.
    		editor.putString("seekbarposition", progress+"".trim());
    	} else if(seekBar == pictureMotionSeekBar) {
    		editor.putString("seekbarpositionpic", progress+"".trim());
    	} else if(seekBar == pixelThresholdSeekBar) {
    		editor.putString("calibrate_motiondetectionPixelThreshold", progress+"".trim());
    	} else {
    		Resources.getInstance().setVideoQuality(progress);
    	}
    	
		editor.commit();
    }

	/*
     * Restores the camera preview and synchronizes the UI with the current state.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Video busy stays true for the whole resume and is cleared at the end or before an early
    	// return, so everything between runs while it is set.
    	Resources.getInstance().setVideoBusy(true);
    	
    	final Resources resources = Resources.getInstance();
    	Resources.getInstance().sendEmptyHandlerMessage(998);
    	
        if(resources.getCameraMode() == 0 && resources.isServerRunning()) {
        	resources.sendEmptyHandlerMessage(20);
        }
    	
    	// The start request is consumed here, before the preview is attached, so a later resume
    	// does not start the server a second time.
    	if(resources.startPending) {
    		resources.startPending = false;
			// A failed preview setup cancels the pending start: the dialog is dismissed and the
			// server is not started, and the rest of the resume sync is skipped.
			if(!Resources.getInstance().setPreviewDisplay(surfaceHolder)) {
				Toast.makeText(getApplicationContext(), 
						R.string.demo_no_resize_message, 
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				Resources.getInstance().setVideoBusy(false);
				return;
			}
			startServer();
    	}
    	
        if(resources.isServerRunning() && resources.camera != null) {
            findViewById(R.id.surface_camera_image_view).setBackgroundResource(0);
        	resources.sendEmptyHandlerMessage(20);
        	// The preview is started here only if no snapshot is in progress and the video
        	// recorder is not recording; otherwise the surface shows a placeholder image when a previewer
        	// exists.
        	if(!Resources.getInstance().isSnapshotBusy() && !Resources.getInstance().isRecorderUsingCamera()) {
        		if(!this.isSleeping()) {
        			                   		
        			try {       		
        				// Reinitialising clears the camera reference before setPreviewDisplay, and
        				// resources.camera is read again on the next line, so it must have been
        				// rebuilt by then.
        				if(Resources.getInstance().needsReinit()) {
        					Resources.getInstance().camera = null;
        					Resources.getInstance().setPreviewDisplay(surfaceHolder);
        				}   				
			        	resources.camera.setPreviewDisplay(surfaceHolder);
			        	Resources.getInstance().startPreview(true);
        			} catch(Exception e) {
        				e.printStackTrace();
        				Resources.getInstance().recordError(54, e.toString(), 
        						Resources.getInstance().errorNotification);
        			}
        			
        			// Only when a task is active and the camera is disabled, and the service
        			// reports a current task, is the camera turned back on.
        			if(Resources.getInstance().hasActiveTask() && 
        					Resources.getInstance().isCameraDisabled()) {
        				if(resources.service.getCurrentTask() != null) {
        					Resources.getInstance().setCameraDisabled(false);
    						Resources.getInstance().sendEmptyHandlerMessage(1002);
        				}
        			}
        		} else {
        			// A sleeping server does not restart the preview on resume; the start is
        			// marked pending and left to whatever handles message 5555.
        			pendingStart = true;
        			Resources.getInstance().sendEmptyHandlerMessage(5555);
        		}
        	} else {
        		if(Resources.getInstance().previewer != null) {
        			Resources.getInstance().surfaceView = (SurfaceView) findViewById(R.id.surface_camera_image_view);
                    findViewById(R.id.surface_camera_image_view).setBackgroundResource(R.drawable.ic_menu_markup);
        		}
			}
        	
        	if(Resources.getInstance().previewer != null) {
        		Resources.getInstance().previewer.setPreviewHolder(surfaceHolder);
        	}
        }
        
        // The layout is sized only once per activity instance; the main and info panels each take
        // half the display width, and the info panel takes height / 2.5, so a 1280x720 display
        // gives panels 640 wide and an info panel 288 high.
        if(!layoutSized) {
	        Display display = getWindowManager().getDefaultDisplay(); 
	        int width = display.getWidth();
	        int height = display.getHeight();
	        
	        final RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
	        final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
	        
	        width = (int) (width / 2f);
	        
	        LayoutParams mainParams = mainLayout.getLayoutParams();
	        mainParams.width = width;
	        
	        LayoutParams infoParams = infoLayout.getLayoutParams();
	        infoParams.height = (int)(height/2.5f);
	        infoParams.width = width;
	        layoutSized = true;
        }
        
        // The controls are synced with resendStarts set to true, which also re-sends the start
        // messages for the features that are enabled.
        syncControlsWithState(true);	 
        
        // The DelayedStartThread starts itself and posts 999 half a second later.
        if(Resources.getInstance().isAudioBusy()) {
        	new DelayedStartThread(this);
            Resources.getInstance().setAudioBusy(false);
        }
        
        // Resumed is set only after the controls are synced, and notifyResumed follows, so waiters
        // see a fully prepared UI.
        Resources.getInstance().resumed = true;
		Resources.getInstance().notifyResumed();
		Resources.getInstance().setVideoBusy(false);
    }
    
    /**
     * Called when touch happens on the start bar of the seek bar. This method
     * works on the UI thread.
     *
     * @param seekBar - The bar object being moved.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    	
    }
    
    /**
     * Called when touch ends on the end bar of the seek bar.
     *
     * @param seekBar - The bar object being moved.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    	
    }
    
   /**
    * Sets the preview display area.
    *
    * @param holder - The holder of the changed surface.
    * @param format - The new pixel format of the surface.
    * @param width - The new width of the surface.
    * @param height - The new height of the surface.
    */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
    	int height) {
    	// Stream busy is set for the whole surface change and cleared at the end; exceptions
    	// inside are caught, so the clear is reached unless a throw happens outside the try.
    	Resources.getInstance().setStreamBusy(true);
    	
        if(Resources.getInstance().isServerRunning() && Resources.getInstance().camera != null) {
	    try {
		if(!Resources.getInstance().isSnapshotBusy()) {
		    if(!this.isSleeping()) {
		    	
                findViewById(R.id.surface_camera_image_view).setBackgroundResource(0);
                
	    	// When the camera needs reinitialising, the reference is dropped first so that
	    	// setPreviewDisplay builds it again before the holder is attached.
	    	if(Resources.getInstance().needsReinit()) {
	    		System.out.println("RE-INIT...>>>");
	    		Resources.getInstance().camera = null;
	    		Resources.getInstance().setPreviewDisplay(holder);
	    	}    	
			    // The holder is fixed to the size reported by this callback before the camera
			    // draws into it.
			    surfaceHolder.setFixedSize(width, height);
			    Resources.getInstance().camera.setPreviewDisplay(holder);
			    Resources.getInstance().startPreview(true);
		    } else {
		    	// While sleeping, the new surface size is kept with a pending flag and the preview
		    	// is not started here; the size is left for whatever handles message 5556.
		    	pendingHeight = height;
		    	pendingWidth = width;
		    	pendingStart = true;
		    	Resources.getInstance().sendEmptyHandlerMessage(5556);
		    	
		    }
		} else {
			if(Resources.getInstance().previewer != null) {
                findViewById(R.id.surface_camera_image_view).setBackgroundResource(R.drawable.ic_menu_markup);
			}
		}
	    } catch(Exception e) {
	    	e.printStackTrace();
			Resources.getInstance().recordError(54, e.toString(), 
					Resources.getInstance().errorNotification);
	    }
        
        }
        Resources.getInstance().setStreamBusy(false);
    }

    /**
     * Not used; the preview is set up in onResume() and surfaceChanged().
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) { }


    /**
     * Not used.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

	/**
	 * Closes the progress dialog once a task has reported, and shows the feature state in the
	 * check boxes and seek bars.
	 */
	void refreshUi() {
		dismissProgressDialog();
		syncControlsWithState(false);
	}

	/**
	 * The server started with no task to wait for.
	 */
	void onTasksIdle() {
		dismissProgressDialog();
	}

	/**
	 * The sleep feature reported its new state.
	 */
	void applySleepState() {
		refreshUi();
	}

	/**
	 * Keeps the start button disabled while busy (see setStoppedControls).
	 */
	void setBusy(boolean busy) {
		starting = busy;
	}
}
