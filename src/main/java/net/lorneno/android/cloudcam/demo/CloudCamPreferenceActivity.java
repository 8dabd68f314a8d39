/*
 * Builds one of many Android preference screens for a camera-capture app and connects each
 * screen's entries to listener objects that are handed this activity. onCreate first seeds default
 * string values into the default SharedPreferences. It then inflates the XML chosen by screenMode
 * and, for that mode only, attaches listeners and fills lists from the Resources singleton.
 * Listeners call back into the package-visible helpers here to save and validate settings, enable
 * dependent entries, run upload tests on a background thread behind a progress dialog, and open
 * time pickers. onPause copies every default preference into Resources.getPreferences(), and
 * onResume completes a pending Dropbox authentication.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CloudCamPreferenceActivity extends PreferenceActivity 
{	
	/**
	 * Created in onCreate as a MessageToastHandler and also stored in handler, which is the
	 * handler passed to every test task that startTestWithArgs starts.
	 */
	Handler uiHandler;
	/**
	 * Screen ids compared against screenMode in onCreate; each one selects a single XML resource
	 * and the listener wiring for that screen. The numbering jumps from 23 to 27.
	 */
	public static final int MODE_MJPEG = 1;
	public static final int MODE_RECEIVE_EMAIL = 2;
	public static final int MODE_SNAPSHOT = 3;
	public static final int MODE_VIDEO = 4;
	public static final int MODE_BATTERY_EMAIL = 5;
	public static final int MODE_CAMERA_BASIC = 6;
	public static final int MODE_SNAPSHOT_DROPBOX = 7;
	public static final int MODE_SNAPSHOT_FTP = 8;
	public static final int MODE_SNAPSHOT_COMPRESS = 9;
	public static final int MODE_SNAPSHOT_PICASA = 10;
	public static final int MODE_SNAPSHOT_TIMERS = 11;
	public static final int MODE_EXTERNAL_STORAGE = 12;
	public static final int MODE_SIZE_LIST = 13;
	public static final int MODE_EMAIL = 14;
	public static final int MODE_VIDEO_TIMERS = 15;
	public static final int MODE_VIDEO_EXTERNAL_STORAGE = 16;
	public static final int MODE_MJPEG_TIMERS = 17;
	public static final int MODE_BATTERY_EMAIL_ACCOUNT = 18;
	public static final int MODE_VIDEO_PICASA = 19;
	public static final int MODE_VIDEO_DROPBOX = 20;
	public static final int MODE_VIDEO_FTP = 21;
	public static final int MODE_BASIC_AUTH = 22;
	public static final int MODE_CAMERA_EFFECTS = 23;
	public static final int MODE_SLEEP_TIMERS = 27;
	public static final int MODE_AUDIO_TIME = 28;
	public static final int MODE_AUDIO_TIMERS = 29;
	
	/**
	 * Alias of this, passed to the test tasks and used as the context for toasts and the progress
	 * dialog.
	 */
	Activity activity = this;
	/**
	 * The screen to build is fixed once per instance from Resources.settingsScreenMode, read when the
	 * field is initialised; -1 selects the root preference screen and each MODE_ constant selects
	 * one sub-screen.
	 */
	int screenMode = Resources.getInstance().settingsScreenMode;
	
	/**
	 * Built lazily by putDefaultValues on the first onCreate; maps preference keys to their
	 * default string values.
	 */
	private Map defaultValues = null;
	/**
	 * Each timer sub-screen is stored only when onCreate runs in that screen's mode; on every
	 * other screen it stays null.
	 */
	private PreferenceScreen snapshotTimersScreen = null;
	private PreferenceScreen sleepTimersScreen = null;
	private PreferenceScreen videoTimersScreen = null;
	private PreferenceScreen mjpegTimersScreen = null;
	private PreferenceScreen audioTimersScreen = null;
	
	/**
	 * Read in onResume; while it is true, each resume checks the Dropbox session for a finished
	 * authentication.
	 */
	boolean awaitingDropboxAuth = false;
	/**
	 * Non-null only while a test progress dialog is showing; read and written only inside the
	 * synchronized showProgress and dismissProgress.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Key of the activation checkbox on the current Dropbox screen: drop_activate for snapshots,
	 * video_drop_activate for video. It is set only in those two modes, and onResume passes it to
	 * setDropboxEnabled.
	 */
	String dropboxPrefKey;
	
	Handler handler = null;
	/**
	 * Most recently started test task; each new test replaces the reference.
	 */
	Thread testThread;
	
	/**
	 * Id of the last dialog requested through createDialog, recorded even when no dialog is built
	 * for it; -1 until the first request.
	 */
	int dialogId = -1;
	
	/**
	 * Dialog listener to respond to dismissal of dialog
	 */
	private DialogInterface.OnDismissListener dismissListener =
		new DialogDismissListener(this);
		
	/**
	 * Tells the shared timeSetListener which time the current picker edits: 1 and 2 are video
	 * start and end, 3 and 4 snapshot start and end, 5 and 6 mjpeg start and end, as createDialog
	 * sets them; -1 before any picker is created.
	 */
	int timePickerTarget = -1;
	
	/**
	 * Time set listener to grab response to time selection from dialog
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener =
        new ScheduleTimeSetListener(this);
	
	/**
	 * Dialog creator to pick the correct dialog for user input
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 * 
	 * @param id
	 * @return null if no dialog found for specified id
	 */
	private Dialog createDialog(int id) 
    {
        
		Dialog dialog = null;
		Resources resources = Resources.getInstance();
		// Recorded before the switch, so dialogId holds the requested id even when the id is
		// unknown and null is returned.
		dialogId = id;
		
		// Each known id opens a 24-hour TimePickerDialog preset to the stored time for its key.
		// The id first sets timePickerTarget, so the single timeSetListener can tell which of the
		// six times the result belongs to. For example, id 9996 reads
		// snapshot_endtime_preference_value and sets target 4.
		switch(id) 
        {
		case 9999:
			timePickerTarget = 1;
			TimeOfDay videoStart = resources.getTime("video_starttime_preference_value");
			dialog = new TimePickerDialog(this, timeSetListener, 
					videoStart.getHour(), videoStart.getMinute(), true);
			// Every picker receives the same dismissListener, so dismissing any of the six pickers
			// is handled in one place.
			dialog.setOnDismissListener(dismissListener);
			break;
		case 9998:
			timePickerTarget = 2;
			TimeOfDay videoEnd = resources.getTime("video_endtime_preference_value");
			dialog = new TimePickerDialog(this, timeSetListener, 
					videoEnd.getHour(), videoEnd.getMinute(), true);
			dialog.setOnDismissListener(dismissListener);
			break;
		
		case 9997:
			timePickerTarget = 3;
			TimeOfDay snapshotStart = resources.getTime("snapshot_starttime_preference_value");
			dialog = new TimePickerDialog(this, timeSetListener, 
					snapshotStart.getHour(), snapshotStart.getMinute(), true);
			dialog.setOnDismissListener(dismissListener);
			break;
		case 9996:
			timePickerTarget = 4;
			TimeOfDay snapshotEnd =
				resources.getTime("snapshot_endtime_preference_value");
			dialog = new TimePickerDialog(this, timeSetListener, 
					snapshotEnd.getHour(), snapshotEnd.getMinute(), true);
			dialog.setOnDismissListener(dismissListener);
			break;
        case 9995:
            timePickerTarget = 5;
            TimeOfDay mjpegStart = resources.getTime("mjpeg_starttime_preference_value");
            dialog = new TimePickerDialog(this, timeSetListener, 
                    mjpegStart.getHour(), mjpegStart.getMinute(), true);
            dialog.setOnDismissListener(dismissListener);
            break;
        case 9994:
            timePickerTarget = 6;
            TimeOfDay mjpegEnd = resources.getTime("mjpeg_endtime_preference_value");
            dialog = new TimePickerDialog(this, timeSetListener, 
                    mjpegEnd.getHour(), mjpegEnd.getMinute(), true);
            dialog.setOnDismissListener(dismissListener);
            break;
		// Any other id yields no dialog and leaves timePickerTarget unchanged.
		default:
			dialog = null;
			break;
		}
		if(dialog == null)
			return null;
		
		
		return dialog;
	}

	private void putDefaultValues() {
        
		// The default storage paths for both snapshots and video are the absolute path of the
		// external storage directory at the time the defaults are built.
		File path = Environment.getExternalStorageDirectory();
		
		// Every value is a String because onCreate reads it back with getString and writes it with
		// putString; numeric settings such as the runtimes and intervals are kept as text.
		defaultValues = new HashMap();
		defaultValues.put("mail_smtp_auth_host_preference",
						"smtp.gmail.com");
		defaultValues.put("mail_smtp_auth_port_preference",
						"465");
		defaultValues.put("sleep_interval_snapshot_preference", "0");
		defaultValues.put("images_to_capture_preference", "1");
		defaultValues.put("frequency_time_preference", "1000");
		defaultValues.put("imap_host_preference", "imap.gmail.com");
		defaultValues.put("imap_subject_preference", "remotecontrol");
		defaultValues.put("imap_poll_preference", "200000");
		defaultValues.put("device_id_preference", "Device 1");
		defaultValues.put("compress_filename_preference", "snapshot.zip");
		defaultValues.put("external_storage_path_preference",
				          path.getAbsolutePath());
		defaultValues.put("calibrate_time", "20");
		defaultValues.put("calibrate_movement", "5");
		defaultValues.put("calibrate_autofocus", "3000");
		defaultValues.put("calibrate_motiondetection", "6");
		defaultValues.put("video_external_storage_path_preference",
		          path.getAbsolutePath());
		defaultValues.put("video_maxruntime_preference", "60000");
		defaultValues.put("video_record_time_preference", "1800000");
		defaultValues.put("video_awake_interval_preference", "0");
		defaultValues.put("snapshot_maxruntime_preference", "300000");
		defaultValues.put("mjpeg_maxruntime_preference", "300000");
		defaultValues.put("boot_sleep_time", "5000");
	}	
	
	/**
	 * run a test for the given upload category
	 * 
	 * @param category
	 */
	void startTest(int category, String url) {
		// Delegates with a null extra argument; only the FTP task takes that argument.
		startTestWithArgs(category, url, null);
	}
	
	/**
	 * run a test for the given upload category
	 * 
	 * @param category
	 */
	private void startTestWithArgs(int category, String url, String arg) {
		String name = null;
		// category picks the task: 1 Picasa, 2 FTP, 3 email, 4 receive email, 5 Dropbox upload.
		// Only the FTP task receives url and arg, and every task receives the activity and the
		// shared handler.
		switch(category) {
		case 1:
			name = "Picasa";
			testThread = new PicasaTestTask(activity, handler);
			break;
		case 2:
			name = "FTP";
			testThread = new FtpTestTask(activity, handler, url, arg);
			break;
		case 3:
			name = "Email";
			testThread = new EmailTestTask(activity, handler);
			break;
		case 4:
			name = "Remote Control, receive email.";
			testThread = new ReceiveEmailTestTask(activity, handler);
			break;
		case 5:
			name = "Dropbox.";
			testThread = new DropboxUploadTask(activity, handler);
			break;
		// An unknown category returns before any progress dialog is shown or thread started.
		default: 
			return;
		}
		// If a progress dialog is already showing, showProgress keeps it, and this message is
		// never displayed.
		showProgress("Running test for " + name + ".");
		testThread.start();
	}

	/**
	 * In Progress dialog with input message
	 */
	private synchronized void showProgress(String message) {
		// Only one progress dialog exists at a time, so a second call while one is showing keeps
		// the first dialog and its title. The dialog is indeterminate and not cancelable, so it
		// closes only through dismissProgress.
		if(progressDialog == null) {
		    progressDialog = ProgressDialog.show(activity, message,
		    		"Please wait", true, false);
		}
	}
    
	
	
	/**
	 * Populate a list preference with the options of a camera setting
	 * @param valueKey
	 * @param viewKey
	 * @param labelKey
	 */
	private void populateList(String valueKey, String viewKey,
									String labelKey) {
		// Options come from the SettingsRegistry entry named valueKey. Each option string serves
		// as both label and stored value, so options [a, b] give entries [a, b] and values [a, b].
		CameraSetting setting =
			SettingsRegistry.getInstance().findSetting(valueKey);
		ListPreference list =
			(ListPreference)findPreference(viewKey);
		if(setting != null) {
			List options = setting.getOptions();
			int optionCount = options.size();
			final CharSequence[] optionLabels = new CharSequence[optionCount];
			final CharSequence[] optionValues = new CharSequence[optionCount];
			for(int i = 0; i < optionCount; i ++) {
				optionLabels[i] = (CharSequence)options.get(i);
				optionValues[i] = (CharSequence)options.get(i);
			}
			list.setEntries(optionLabels);
			list.setEntryValues(optionValues);
			// Each list gets its own CameraSettingChangeListener bound to the setting found above.
			list.setOnPreferenceChangeListener(new CameraSettingChangeListener(this, setting));
		} else {
			// With no registered setting, the list keeps its XML contents but is disabled.
			list.setEnabled(false);
		}
	}

	/**
	 * Enable or disable video list size
	 */
	void setVideoLegacyEnabled(boolean enabled) {
		ListPreference sizePref = (ListPreference)
			this.findPreference("video_legacy_listsize_preference");
		ListPreference outputFormat = (ListPreference)
			this.findPreference("video_legacy_output_format");
		// Both legacy entries are switched together; in MODE_VIDEO onCreate passes the inverse of
		// the video_mode checkbox, so checking that box disables both.
		sizePref.setEnabled(enabled);
		outputFormat.setEnabled(enabled);
	}
	
	/**
	 * frontFacing true selects the front-facing camera, false the default one. bootstrapping 0 also
	 * clears the saved preview and picture size indexes, the picture size list and zoom; any other
	 * value keeps them so a saved choice survives reload.
	 */
	private void applyCameraState(boolean frontFacing, int bootstrapping) {

		// Both branches run the same reset: stop everything, drop the cached preview sizes, and
		// with bootstrapping 0 also drop the saved indexes, picture sizes and zoom. They differ
		// only when loading fails: the front-facing branch shows the toast and stays open, while
		// the default-camera branch also finishes the activity.
		if(frontFacing) {
            
			Resources.getInstance().setFrontFacingCamera(true);

            /**  
			 * reset previous state
			 */
			Resources.getInstance().stopAll();
			// Preview sizes are cleared even when bootstrapping is non-zero, so only the saved
			// indexes survive a reload, not the size list itself.
			Resources.getInstance().previewSizes = null;
            if(bootstrapping == 0) {
                Resources.getInstance().setPreviewSizeIndex(-1);
                Resources.getInstance().pictureSizes = null;
                Resources.getInstance().setPictureSizeIndex(-1);
                Resources.getInstance().resetZoom();
            }
			
			//and apply the new state
			if(Resources.getInstance().loadCameraParameters(true) == false) {
				Toast.makeText(getApplicationContext(), R.string.nocamera, Toast.LENGTH_SHORT).show();
				Resources.getInstance().stopAll();
			} else {
				populateCameraList(true);
			}
		} else {
			Resources.getInstance().setFrontFacingCamera(false);
			
			/**
			 * reset previous state
			 */
			Resources.getInstance().stopAll();
			Resources.getInstance().previewSizes = null;
            if(bootstrapping == 0) {
                Resources.getInstance().setPreviewSizeIndex(-1);
                Resources.getInstance().pictureSizes = null;
                Resources.getInstance().setPictureSizeIndex(-1);
                Resources.getInstance().resetZoom();
            }
			//and apply the new state
			if(Resources.getInstance().loadCameraParameters(true) == false) {
				Toast.makeText(getApplicationContext(), R.string.nocamera, Toast.LENGTH_SHORT).show();
				Resources.getInstance().stopAll();
				this.finish();
			} else {
				populateCameraList(true);
			}
		}
	}
	
	
	/**
	 * enable or disable checkbox entries
	 */
	void setDropboxEnabled(boolean enable, String activationKey) {
		PreferenceScreen auth = (PreferenceScreen)findPreference("drop_authenticate");
		PreferenceScreen reset = (PreferenceScreen)findPreference("drop_reset");
		CheckBoxPreference activate = (CheckBoxPreference)findPreference(activationKey);
		PreferenceScreen test = (PreferenceScreen)findPreference("drop_test");
		// enable true, passed when no Dropbox keys are stored, leaves only authenticate usable.
		// enable false disables authenticate and enables reset, the activation checkbox named by
		// activationKey, and the test entry.
		auth.setEnabled(enable);
		reset.setEnabled(!enable);
		activate.setEnabled(!enable);
		test.setEnabled(!enable);
	}
    
    final void setCameraState(boolean frontFacing) {
        // Entry point for listeners: bootstrapping 0 always discards the saved size indexes,
        // picture sizes and zoom before the camera is reloaded.
        applyCameraState(frontFacing, 0);
    }
    
    /**
     * Validate Basic Authentication settings
     */
    final boolean validateBasicAuthSettings() {
    	// Reads both fields and saves them through Resources before checking them, so an
    	// incomplete entry is still stored, and the method then shows a toast and returns false.
    	Map<String, String> newPrefsValues = new HashMap<String, String>();
        List<String> requiredPreferences = new ArrayList<String>();
		requiredPreferences.add("ba_username_preference");
		requiredPreferences.add("ba_password_preference");
		for(String key : requiredPreferences) {
			EditTextPreference pref =
				(EditTextPreference)findPreference(key);
			newPrefsValues.put(key, pref.getText());
		}
		Resources.getInstance().savePreferences(newPrefsValues);
		if(Resources.getInstance().checkPrefsFilled(requiredPreferences,
				newPrefsValues) == false) {
			Toast.makeText(activity, 
				"Configuration settings for Basic Authentication are not setup. Enter both username and password fields", 
				Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
    }
	
	/**
	 * Populates the list of camera preview sizes.
	 * 
     */
	 private void populateCameraList(boolean previewList) {
    	// Labels come from getPreviewSizeLabels, but the values are positions as strings, so the
    	// saved value is an index into previewSizes; for example, the third size has the value
    	// "2".
    	String[] sizes = Resources.getInstance().getPreviewSizeLabels();
    	final CharSequence[] cameraLabels = new CharSequence[sizes.length];
        final CharSequence[] cameraValues = new CharSequence[sizes.length];
        for(int i = 0; i < Resources.getInstance().previewSizes.size(); i ++) {
                cameraLabels[i] = sizes[i];
                cameraValues[i] = String.valueOf(i);
        }

    	// previewList true targets the "isp" list and false the legacy video size list. A screen
    	// without that key is left untouched because of the null check.
    	ListPreference preference = (ListPreference)
                findPreference(previewList?"isp": 
                        "video_legacy_listsize_preference");
    	if(preference != null) {
	    	preference.setEntries(cameraLabels);
	        preference.setEntryValues(cameraValues);
	        preference.setOnPreferenceChangeListener(new PreviewSizeChangeListener(this));
	        // A saved index is selected; with none, the middle entry is chosen, for example index
	        // 3 for 7 sizes. setValueIndex makes it the current value, while setDefaultValue only
	        // matters when nothing is stored yet.
	        if(Resources.getInstance().getPreviewSizeIndex() >= 0) {
	            preference.setDefaultValue("" +
	                    Resources.getInstance().getPreviewSizeIndex());
	            preference.setValueIndex(Resources.getInstance().getPreviewSizeIndex());
	        } else {
	            preference.setDefaultValue("" +
	                    Resources.getInstance().previewSizes.size()/2);
	            preference.setValueIndex(Resources.getInstance().previewSizes.size()/2);
	        }
    	}
    }
    
	/**
	 * validate the contents of the Picasa Preferences page
	 * 
	 * @return valid return true for invalid return false
	 */
	final boolean validatePicasaSettings() {
		// Same save-then-check pattern as validateBasicAuthSettings, applied to the Picasa
		// username and password.
		Map<String, String> newPrefsValues = new HashMap<String, String>();
		List<String> requiredPreferences = new ArrayList<String>();
		requiredPreferences.add("picasa_username_preference");
		requiredPreferences.add("picasa_password_preference");
		for(String key : requiredPreferences) {
			EditTextPreference pref =
				(EditTextPreference)findPreference(key);
			newPrefsValues.put(key, pref.getText());
		}
		Resources.getInstance().savePreferences(newPrefsValues);
		if(Resources.getInstance().checkPrefsFilled(requiredPreferences,
				newPrefsValues) == false) {
			Toast.makeText(activity, 
				"Configuration settings for Picasa are not setup.", 
				Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}	
    
	final boolean validateFtpSettings() {
		// Saves all five FTP fields and returns true without checking whether any of them are
		// filled.
		Map<String, String> newPrefsValues = new HashMap<String, String>();
		List<String> requiredPreferences = new ArrayList<String>();
		requiredPreferences.add("ftp_username");
		requiredPreferences.add("ftp_password");
		requiredPreferences.add("ftp_server");
		requiredPreferences.add("ftp_port");
		requiredPreferences.add("ftp_folder");
		for(String key : requiredPreferences) {
			EditTextPreference pref =
				(EditTextPreference)findPreference(key);
			newPrefsValues.put(key, pref.getText());
		}
		Resources.getInstance().savePreferences(newPrefsValues);
		return true;
	}	
	
	/**
	 * validate the contents of the Email Preferences page
	 * 
	 * @return valid return true for invalid return false
	 */
	final boolean validateEmailSettings() {
		// Saves the six email fields, including the SMTP host and port whose defaults come from
		// putDefaultValues, then requires all six to pass checkPrefsFilled. The failure toast text
		// comes from R.string.emailconfig.
		Map<String, String> newPrefsValues = new HashMap<String, String>();
		List<String> requiredPreferences = new ArrayList<String>();
		requiredPreferences.add("username_preference");
		requiredPreferences.add("password_preference");
		requiredPreferences.add("email_to_preference");
		requiredPreferences.add("email_from_preference");
		requiredPreferences.add("mail_smtp_auth_host_preference");
		requiredPreferences.add("mail_smtp_auth_port_preference");
		for(String key : requiredPreferences) {
			EditTextPreference pref =
				(EditTextPreference)findPreference(key);
			newPrefsValues.put(key, pref.getText());
		}
		Resources.getInstance().savePreferences(newPrefsValues);
		if(Resources.getInstance().checkPrefsFilled(requiredPreferences,
				newPrefsValues) == false) {
			Toast.makeText(activity, R.string.emailconfig, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
		
	
	/**
	 * validate the contents of the IMAP Preferences page
	 * 
	 * @return valid return true for invalid return false
	 */
	final boolean validateImapSettings() {
		// Saves the four receive-email fields, with host and subject defaulted by
		// putDefaultValues, then checks them the same way as the other validators.
		Map<String, String> newPrefsValues = new HashMap<String, String>();
		List<String> requiredPreferences = new ArrayList<String>();
		requiredPreferences.add("imap_host_preference");
		requiredPreferences.add("imap_username_preference");
		requiredPreferences.add("imap_password_preference");
		requiredPreferences.add("imap_subject_preference");
		for(String key : requiredPreferences) {
			EditTextPreference pref =
				(EditTextPreference)findPreference(key);
			newPrefsValues.put(key, pref.getText());
		}
		Resources.getInstance().savePreferences(newPrefsValues);
		if(Resources.getInstance().checkPrefsFilled(requiredPreferences,
				newPrefsValues) == false) {
			Toast.makeText(activity, 
					"Configuration settings for receive email are not setup.",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	synchronized final void dismissProgress() {
		// Clears the field after dismissing, so the next showProgress creates a fresh dialog; a
		// call with no dialog showing does nothing.
		if(progressDialog != null) {
		    progressDialog.dismiss();
		    progressDialog = null;
		}
	}
	
	/**
	 * Intentionally empty.
	 */
	private void placeholder()
	{
		
	}
	
	final void updateExternalStorageState() {
		CheckBoxPreference checkbox =
			(CheckBoxPreference)findPreference("external_storage_preference");
		// The path and keep entries follow the external_storage_preference checkbox, and
		// unchecking it disables both. onCreate calls this once to set the initial state.
		boolean enable = checkbox.isChecked();
		EditTextPreference path =
			(EditTextPreference)findPreference("external_storage_path_preference");
		path.setEnabled(enable);
		CheckBoxPreference keep =
			(CheckBoxPreference)findPreference("external_storage_keep_preference");
		keep.setEnabled(enable);
		
	}
	
	final void updateVideoStorageState() {
		CheckBoxPreference checkbox =
			(CheckBoxPreference)
				findPreference("video_external_storage_preference");
		// Same dependency for the video storage entries, except that each dependent entry is
		// skipped when the current screen lacks it.
		boolean enable = checkbox.isChecked();
		
		EditTextPreference path =
			(EditTextPreference)
				findPreference("video_external_storage_path_preference");
		if(path != null) {
			path.setEnabled(enable);
		}
		CheckBoxPreference keep =
			(CheckBoxPreference)
				findPreference("video_external_storage_keep_preference");
		if(keep != null) {
			keep.setEnabled(enable);
		}
		
	}
	
	final void updateCompressState() {
		CheckBoxPreference checkbox = (CheckBoxPreference)findPreference("compress_preference");
		// The compressed filename entry is editable only while compress_preference is checked.
		boolean enable = checkbox.isChecked();
		EditTextPreference path = (EditTextPreference)findPreference("compress_filename_preference");
		path.setEnabled(enable);
	}
	
	/**
     * Populate list of available video framerates
     */
    private void populateFpsList() {
        // Entry values are positions as strings, so a stored value indexes the frame-rate labels;
        // the first label, for example, has the value "0".
        String[] frameRateLabels = Resources.getInstance().getFrameRateLabels();
        final CharSequence[] frameRateValues =
            new CharSequence[frameRateLabels.length];
        final CharSequence[] frameRateValueIndex =
            new CharSequence[frameRateLabels.length];
        for(int i = 0; i < frameRateLabels.length; i ++) {
            frameRateValues[i] = frameRateLabels[i];
            frameRateValueIndex[i] = String.valueOf(i);
        }
        ListPreference fps = (ListPreference)findPreference("framesPerSecondPreference");
        fps.setEntries(frameRateValues);
        fps.setEntryValues(frameRateValueIndex);
        fps.setOnPreferenceChangeListener(new FpsChangeListener(this));
        // A default is set only for a known position, and -1 leaves the XML default in place.
        // Unlike the size lists, no entry is selected here.
        if(Resources.getInstance().getFpsPosition() != -1) {
            fps.setDefaultValue("" +
                    Resources.getInstance().getFpsPosition());
        }
    
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Resources receives this activity as its context before any other Resources call below.
		Resources.getInstance().setContext(this);
		this.uiHandler = new MessageToastHandler(this);
		// handler and uiHandler point to the same MessageToastHandler, and test tasks receive
		// handler.
		this.handler = uiHandler;

		//load default settings
	    SharedPreferences defaults =
	    PreferenceManager.getDefaultSharedPreferences(this);
	    SharedPreferences.Editor defaultEditor =
	    	defaults.edit();
	    if(defaultValues == null)
	    	putDefaultValues();
	    // keySet is cast to Set<String> because defaultValues is a raw Map. Each key keeps any
	    // value already stored, trimmed, and gets the default only when missing; a stored " Device
	    // 2 " becomes "Device 2", while a missing imap_subject_preference becomes "remotecontrol".
	    for(String key: (Set<String>)defaultValues.keySet()) {
	    	defaultEditor.putString(key, defaults.getString(key, (String)defaultValues.get(key)).trim());	    	
	    }
	    // Committed before the XML is inflated, so preferences created from the XML show these
	    // stored values.
	    defaultEditor.commit();

	    // Load the preferences from an XML resource
	    if(screenMode == -1)
	    	addPreferencesFromResource(R.xml.preferences);
	    else if(screenMode == CloudCamPreferenceActivity.MODE_MJPEG)
            addPreferencesFromResource(R.xml.mjpeg_time_preference);
	    else if(screenMode == CloudCamPreferenceActivity.MODE_RECEIVE_EMAIL)
            addPreferencesFromResource(R.xml.imap_preference);
	    else if(screenMode == CloudCamPreferenceActivity.MODE_SNAPSHOT)
            addPreferencesFromResource(R.xml.snapshot);
	    else if(screenMode == CloudCamPreferenceActivity.MODE_VIDEO)
            addPreferencesFromResource(R.xml.videosettings);
	    else if(screenMode == MODE_BATTERY_EMAIL)
            addPreferencesFromResource(R.xml.battery_email);
	    else if(screenMode == MODE_CAMERA_BASIC)
            addPreferencesFromResource(R.xml.camera_basic);
	    else if(screenMode == MODE_SNAPSHOT_DROPBOX)
            addPreferencesFromResource(R.xml.snapshot_dropbox);
	    else if(screenMode == MODE_SNAPSHOT_FTP)
            addPreferencesFromResource(R.xml.snapshot_ftp);
	    else if(screenMode == MODE_SNAPSHOT_COMPRESS)
            addPreferencesFromResource(R.xml.snapshot_compress);
	    else if(screenMode == MODE_SNAPSHOT_PICASA)
            addPreferencesFromResource(R.xml.snapshot_picasa);
	    else if(screenMode == MODE_SNAPSHOT_TIMERS)
            addPreferencesFromResource(R.xml.snapshot_timers);
	    else if(screenMode == MODE_EXTERNAL_STORAGE)
            addPreferencesFromResource(R.xml.externalstorage);
	    else if(screenMode == MODE_SIZE_LIST)
            addPreferencesFromResource(R.xml.camera_sizes);
	    else if(screenMode == MODE_EMAIL)
            addPreferencesFromResource(R.xml.email_preference);
	    else if(screenMode == MODE_VIDEO_TIMERS)
            addPreferencesFromResource(R.xml.video_timers);
	    else if(screenMode == MODE_VIDEO_EXTERNAL_STORAGE)
            addPreferencesFromResource(R.xml.video_externalstorage);
	    else if(screenMode == MODE_MJPEG_TIMERS)
            addPreferencesFromResource(R.xml.mjpeg_timers);
	    else if(screenMode == MODE_BATTERY_EMAIL_ACCOUNT)
            addPreferencesFromResource(R.xml.snapshot_capture_interval);
	    else if(screenMode == MODE_VIDEO_PICASA)
            addPreferencesFromResource(R.xml.picasa_video);
	    else if(screenMode == MODE_VIDEO_DROPBOX)
            addPreferencesFromResource(R.xml.dropbox_video);
	    else if(screenMode == MODE_VIDEO_FTP)
            addPreferencesFromResource(R.xml.ftp_video);
	    else if(screenMode == MODE_BASIC_AUTH)
            addPreferencesFromResource(R.xml.basic_authentication);
	    else if(screenMode == MODE_CAMERA_EFFECTS)
            addPreferencesFromResource(R.xml.camera_effects);
	    else if(screenMode == MODE_SLEEP_TIMERS)
            addPreferencesFromResource(R.xml.sleep_timers);
		else if(screenMode == MODE_AUDIO_TIME)
            addPreferencesFromResource(R.xml.audio_time_preference);
		else if(screenMode == MODE_AUDIO_TIMERS)
            addPreferencesFromResource(R.xml.audio_timers);
	    
	    // From here on, each block wires only the entries its mode's XML defines, and the casts
	    // expect those keys to be declared with these preference types.
	    if(screenMode == MODE_RECEIVE_EMAIL) {
			PreferenceScreen testReceive = (PreferenceScreen)findPreference("receive_test");
			testReceive.setOnPreferenceClickListener(new ReceiveEmailTestClickListener(this));
	    }
        
		// The root screen attaches an opening listener to each of its eight sub-screen entries.
		if(screenMode == -1) 
        {
	        PreferenceScreen serverPreference = 
	            (PreferenceScreen)findPreference("server_preference_sub");
	        serverPreference.setOnPreferenceClickListener(new ServerSettingsClickListener(this));	    

            PreferenceScreen mjpegPreference = 
                (PreferenceScreen)findPreference("mjpeg_preference_sub");
            mjpegPreference.setOnPreferenceClickListener(new MjpegSettingsClickListener(this));
        
            PreferenceScreen remoteControlPreference = 
                (PreferenceScreen)findPreference("remote_control_preference_sub");
            remoteControlPreference.setOnPreferenceClickListener(new RemoteControlSettingsClickListener(this));

            PreferenceScreen sleepingPreference = 
                (PreferenceScreen)findPreference("sleep_preference_sub");
            sleepingPreference.setOnPreferenceClickListener(new SleepSettingsClickListener(this));

            PreferenceScreen snapshotPreference = 
                (PreferenceScreen)findPreference("snapshot_preference_sub");
            snapshotPreference.setOnPreferenceClickListener(new SnapshotSettingsClickListener(this));
        
            PreferenceScreen videoPreference = 
                (PreferenceScreen)findPreference("video_preference_sub");
            videoPreference.setOnPreferenceClickListener(new VideoSettingsClickListener(this));

            PreferenceScreen batteryPreference = 
                (PreferenceScreen)findPreference("battery_preference_sub");
            batteryPreference.setOnPreferenceClickListener(new BatterySettingsClickListener(this));
			
			PreferenceScreen audioPreference = 
                (PreferenceScreen)findPreference("audio_preference_sub");
            audioPreference.setOnPreferenceClickListener(new AudioSettingsClickListener(this));
        }
        
        if(screenMode == MODE_CAMERA_EFFECTS) {
            // Zoom is refreshed before populateList reads the registry's "Zoom" options. Any of
            // these five named settings the registry lacks leaves its list disabled.
            Resources.getInstance().refreshZoom();
            populateList("Color Effect", "ce", "");
            populateList("White Balance", "wb", "");
            populateList("Zoom", "zoom", "");
            populateList("Camera Image Rotation", "rotation", "");
            populateList("Torch Mode", "torch", "");
        }

	    // The list is filled only when pictureSizes is set. Each size appears as height*width for
	    // both label and value, so a width of 640 and a height of 480 give "480*640".
	    if(screenMode == MODE_SIZE_LIST && Resources.getInstance().pictureSizes != null){
            int count = Resources.getInstance().pictureSizes.size();
            final CharSequence[] cameraSizeValues = new CharSequence[count];
            final CharSequence[] cameraSizeLabels = new CharSequence[count];
            for(int i = 0; i < Resources.getInstance().pictureSizes.size(); i ++) {
                Camera.Size cameraSize = (Camera.Size)Resources.getInstance().pictureSizes.get(i);
                cameraSizeLabels[i] = "" + cameraSize.height + "*" + cameraSize.width;
                cameraSizeValues[i] = "" + cameraSize.height + "*" + cameraSize.width;
            }
            ListPreference cameraSizeList = (ListPreference)
                    findPreference("SizeList");
            cameraSizeList.setEntries(cameraSizeLabels);
            cameraSizeList.setEntryValues(cameraSizeValues);
            cameraSizeList.setOnPreferenceChangeListener(new PictureSizeChangeListener(this));
            // A saved index is reused; with none the default is the middle entry, for example 10
            // sizes give default "5".
            if(Resources.getInstance().getPictureSizeIndex() >= 0) {
                cameraSizeList.setDefaultValue("" +
                    Resources.getInstance().getPictureSizeIndex());
            } else {
                cameraSizeList.setDefaultValue("" +
                    Resources.getInstance().pictureSizes.size()/2);
            }
        }
        
        if(screenMode == MODE_BASIC_AUTH) {
        	//set the listener for the main checkbox that enables/disables all of this
        	CheckBoxPreference enable = (CheckBoxPreference)
                findPreference("ba_enable_preference");
        	enable.setOnPreferenceClickListener(new BasicAuthCheckListener(this));
        }
        
        if(screenMode == MODE_SNAPSHOT_PICASA) {
	    	CheckBoxPreference activate = (CheckBoxPreference)
	    			findPreference("snapshot_picasa_preference");
	    	activate.setOnPreferenceClickListener(new PicasaCheckListener(this));
	    }

	    // Both Picasa screens share the picasa_test entry; only the activation checkbox key
	    // differs between snapshot and video.
	    if(screenMode == MODE_VIDEO_PICASA || screenMode == MODE_SNAPSHOT_PICASA) {
	    	String key;
            if(screenMode == MODE_VIDEO_PICASA) {
                key = "video_picasa_preference";
            } else {
                key = "snapshot_picasa_preference";
            }
	    	CheckBoxPreference activate = (CheckBoxPreference)
	    			findPreference(key);
	    	activate.setOnPreferenceClickListener(
	    			new UncheckUnlessEnabledPreferenceListener(this));
	    	
	    	/**
	    	 * run a test that uploads an image to picasa
	    	 */
	    	PreferenceScreen testPreference = (PreferenceScreen)
		        findPreference("picasa_test");
	    	testPreference.setOnPreferenceClickListener(new PicasaTestDialogPreferenceListener(this));
	    }
	    
	    // The snapshot screen sends each of its seven sub-entries to its own opening listener.
	    if(screenMode == MODE_SNAPSHOT) {
	    	PreferenceScreen dropPreference = (PreferenceScreen)
	    			findPreference("snapshot_dropbox_preference");
	    	dropPreference.setOnPreferenceClickListener(new DropboxPreferenceClickListener(this));
	    	
	    	PreferenceScreen ftpPreference = (PreferenceScreen)
	    			findPreference("snapshot_ftp_preference");
	    	ftpPreference.setOnPreferenceClickListener(new SnapshotFtpPreferenceListener(this));
	    	
	    	PreferenceScreen emailPreference = (PreferenceScreen)
	    			findPreference("snapshot_email_preference_sub");
	    	emailPreference.setOnPreferenceClickListener(new SnapshotEmailPreferenceListener(this));
	    	
	    	PreferenceScreen picasaPreference = (PreferenceScreen)
	    			findPreference("snapshot_picasa_preference_sub");
	    	picasaPreference.setOnPreferenceClickListener(new SnapshotPicasaPreferenceListener(this));
	    	
	    	PreferenceScreen timePreference = (PreferenceScreen)
	    			findPreference("snapshot_time_preference_sub");
	    	timePreference.setOnPreferenceClickListener(new SnapshotTimePreferenceListener(this));
	    	
	    	PreferenceScreen storagePreference = (PreferenceScreen)
	    			findPreference("snapshot_externalstorage_preference");
	    	storagePreference.setOnPreferenceClickListener(new SnapshotStoragePreferenceListener(this));

	    	PreferenceScreen sizePreference = (PreferenceScreen)
	    			findPreference("snapshot_highres_preference");
	    	sizePreference.setOnPreferenceClickListener(new PictureSizePreferenceListener(this));
	    	
	    }
        
        if(screenMode == MODE_BATTERY_EMAIL) {
        	PreferenceScreen emailPreference = (PreferenceScreen)
	    			findPreference("battery_email_preference_sub");
	    	emailPreference.setOnPreferenceClickListener(new BatteryEmailPreferenceListener(this));
        }

	    // The Dropbox screens enable only authenticate when no keys are stored, and the reset,
	    // activation and test entries once keys exist. onResume switches to the second state after
	    // a successful authentication.
	    if(screenMode == MODE_SNAPSHOT_DROPBOX || screenMode == MODE_VIDEO_DROPBOX) {
	    	if(screenMode == MODE_SNAPSHOT_DROPBOX) {
				dropboxPrefKey = "drop_activate";
	    	} else {
	    		dropboxPrefKey = "video_drop_activate";
	    	}
	    	PreferenceScreen authenticate = (PreferenceScreen)
		        findPreference("drop_authenticate");
	    	PreferenceScreen reset = (PreferenceScreen)
		        findPreference("drop_reset");
		    setDropboxEnabled(Resources.getInstance().getDropboxKeys() == null, dropboxPrefKey);	    		 
	    	reset.setOnPreferenceClickListener(new ResetAuthKeysPreferenceListener(this));
	    	authenticate.setOnPreferenceClickListener(new DropboxAuthPreferenceListener(this));
	    	
	    	/**
	    	 * run a test that uploads an image to dropbox
	    	 */
	    	PreferenceScreen testPreference = (PreferenceScreen)
		        findPreference("drop_test");
	    	testPreference.setOnPreferenceClickListener(new DropboxTestUploadPreferenceListener(this));
	    }
	    
	    if(screenMode == MODE_SNAPSHOT_FTP || screenMode == MODE_VIDEO_FTP) {
          String key;
          if(screenMode == MODE_SNAPSHOT_FTP) {
	          key = "ftp_activate";
          } else {
        	  key = "video_ftp_activate";
          }
          EditTextPreference hostname = (EditTextPreference)
              findPreference("ftp_server");
          // The hostname listener receives the activation key of whichever FTP screen is showing,
          // so one listener class serves both snapshot and video.
          hostname.setOnPreferenceChangeListener(new EmptyTextClearsCheckBoxChangeListener(this, key));
    	  CheckBoxPreference activate = (CheckBoxPreference)
          findPreference(key);
          activate.setOnPreferenceClickListener(new FtpServerCheckPreferenceListener(this));
          
          PreferenceScreen testPreference = (PreferenceScreen)
          findPreference("ftp_test");
          testPreference.setOnPreferenceClickListener(new FtpTestPreferenceListener(this));
	    }

        if(screenMode == MODE_SLEEP_TIMERS) {
            sleepTimersScreen = (PreferenceScreen)findPreference("sleep_timers_preference");
            sleepTimersScreen.setOnPreferenceClickListener(new SleepTimeClickListener(this));
        }
		
		if(screenMode == MODE_SNAPSHOT_TIMERS) {
            snapshotTimersScreen = (PreferenceScreen)findPreference("snapshot_timers_preference");
            snapshotTimersScreen.setOnPreferenceClickListener(new SnapshotTimeClickListener(this));
        }
		
		if(screenMode == MODE_CAMERA_BASIC) {
	    	PreferenceScreen basicAuth = 
                (PreferenceScreen)findPreference("basic_auth_preference");
            basicAuth.setOnPreferenceClickListener(new OpenBasicAuthSettingsListener(this));
			
			final CheckBoxPreference frontFacing = 
					(CheckBoxPreference)findPreference("frontfacing_camera_preference");
			boolean baseCameraFailed = Resources.getInstance().defaultCameraFailed;
			// If the default camera failed, the front-facing checkbox is forced on and locked, and
			// it gets no toggle listener.
			if(baseCameraFailed) {
				frontFacing.setEnabled(false);
				frontFacing.setChecked(true);
			} else {
		        frontFacing.setOnPreferenceClickListener(new FrontCameraToggleListener(this));
			}
			final CheckBoxPreference advancedMode = (CheckBoxPreference)findPreference("advanced");
			advancedMode.setOnPreferenceClickListener(new CameraModeToggleListener(this));
			// With advanced mode and front-facing both checked, the front camera is reloaded with
			// bootstrapping 1, which keeps the saved size indexes and zoom. populateCameraList
			// then runs again below.
			if(advancedMode.isChecked() && frontFacing.isChecked()) {
	    		applyCameraState(true, 1);
	    	}
            populateCameraList(true);
			populateFpsList();
			
			SeekBarPreference delay = (SeekBarPreference)
                findPreference("videodelaypreference");
			delay.setOnPreferenceChangeListener(new IntegerPreferenceChangeListener(this));
			// The delay and quality bars start from the values Resources currently holds.
			delay.setDefaultValue(Resources.getInstance().getVideoDelay());
	        SeekBarPreference videoQuality = (SeekBarPreference)
	            findPreference("videoqualitypreference");
	        videoQuality.setOnPreferenceChangeListener(new VideoQualityChangeListener(this));
	        videoQuality.setDefaultValue(Resources.getInstance().getVideoQuality());
		}
		
		//populate special preferences for video
		if(screenMode == MODE_VIDEO) {
			// The legacy size and format lists start enabled only when video_mode is unchecked,
			// and the legacy size list is filled with preview sizes.
			CheckBoxPreference videoMode = 
				(CheckBoxPreference)findPreference("video_mode");
			setVideoLegacyEnabled(!videoMode.isChecked());
			videoMode.setOnPreferenceClickListener(new VideoModeToggleListener(this));
			
			populateCameraList(false);
	        
		   PreferenceScreen videoTimerPreference = (PreferenceScreen)
		        findPreference("video_time_preference_sub");
		   videoTimerPreference.setOnPreferenceClickListener(new OpenVideoTimersSettingsListener(this));
        
		   PreferenceScreen externalStorage = (PreferenceScreen)
			   findPreference("video_externalstorage_preference");
		   externalStorage.setOnPreferenceClickListener(new OpenVideoStorageSettingsListener(this));

		   PreferenceScreen email = (PreferenceScreen)
		        findPreference("video_email_preference_sub");
		   email.setOnPreferenceClickListener(new OpenVideoEmailSettingsListener(this));

		   PreferenceScreen picasa = (PreferenceScreen)
		        findPreference("video_picasa_preference_sub");
		   picasa.setOnPreferenceClickListener(new OpenVideoPicasaSettingsListener(this));

		   PreferenceScreen dropbox = (PreferenceScreen)
		        findPreference("video_dropbox_preference");
		   dropbox.setOnPreferenceClickListener(new VideoDropboxPreferenceClickListener(this));
		   
		   PreferenceScreen ftp = (PreferenceScreen)
		        findPreference("video_ftp_preference");
		   ftp.setOnPreferenceClickListener(new VideoFtpSettingsClickListener(this));

		}
		
		if(screenMode == MODE_VIDEO_EXTERNAL_STORAGE) {
		   CheckBoxPreference videoExternalStorage =
			   (CheckBoxPreference)
				   findPreference("video_external_storage_preference");
		   videoExternalStorage.setOnPreferenceClickListener(new VideoStorageToggleListener(this));
	    	// The dependent storage entries are synced with the checkbox once, when the screen is
	    	// created.
	    	this.updateVideoStorageState();
		}
		
		
		if(screenMode == MODE_VIDEO_TIMERS) {
		    videoTimersScreen = (PreferenceScreen)findPreference("video_timers_preference");
		       videoTimersScreen.setOnPreferenceClickListener(new VideoTimeListClickListener(this));
		}
		
		if(screenMode == MODE_EXTERNAL_STORAGE) {
	        CheckBoxPreference externalStorage = 
	        	(CheckBoxPreference)findPreference("external_storage_preference");
	        externalStorage.setOnPreferenceClickListener(new ExternalStorageToggleListener(this));
	    	this.updateExternalStorageState();
		}

		if(screenMode == MODE_SNAPSHOT_COMPRESS) {
	        CheckBoxPreference compress = 
			    (CheckBoxPreference)findPreference("compress_preference");
	        compress.setOnPreferenceClickListener(new CompressToggleListener(this));
	    	this.updateCompressState();
	    	CheckBoxPreference snapshotEmail = 
			    (CheckBoxPreference)findPreference("snapshot_email_preference");
	        snapshotEmail.setOnPreferenceClickListener(new CheckBoxRevertClickListener(this));
		}
		
		// Both the compress screen and the email screen expose the email_test entry.
		if(screenMode == MODE_SNAPSHOT_COMPRESS || screenMode == MODE_EMAIL) {
			PreferenceScreen emailTest = (PreferenceScreen)
	    			findPreference("email_test");
	    	emailTest.setOnPreferenceClickListener(new TestEmailClickListener(this));
		}
		
		// The snapshot, mjpeg and camera-basic screens fill the "isp" preview list, and snapshot
		// and mjpeg each attach their own listener to the shared videoqualitypreference key.
		if(screenMode == MODE_SNAPSHOT) {
			SeekBarPreference snapshotQuality = (SeekBarPreference)
	            findPreference("videoqualitypreference");
	        snapshotQuality.setOnPreferenceChangeListener(new SnapshotQualityChangeListener(this));
	        populateCameraList(true);
		}
		
		if(screenMode == MODE_MJPEG_TIMERS) {
			mjpegTimersScreen = (PreferenceScreen)findPreference("mjpeg_timers_preference");
			mjpegTimersScreen.setOnPreferenceClickListener(new MjpegTimeListClickListener(this));
		}

		if(screenMode == MODE_AUDIO_TIME) {
			PreferenceScreen timers = (PreferenceScreen)
		        findPreference("audio_time_preference_sub");
			timers.setOnPreferenceClickListener(new AudioTimersClickListener(this));
	    }
		
		if(screenMode == MODE_AUDIO_TIMERS) {
			audioTimersScreen = (PreferenceScreen)findPreference("audio_timers_preference");
			audioTimersScreen.setOnPreferenceClickListener(new AudioTimeListClickListener(this));
		}
	
		if(screenMode == MODE_MJPEG) {
			PreferenceScreen timers = (PreferenceScreen)
		        findPreference("mjpeg_time_preference_sub");
			timers.setOnPreferenceClickListener(new MjpegTimersClickListener(this));
			SeekBarPreference mjpegQuality = (SeekBarPreference)
			findPreference("videoqualitypreference");
		    mjpegQuality.setOnPreferenceChangeListener(new MjpegQualityChangeListener(this));
		    populateCameraList(true);
	    }
		
		placeholder();
		
	}
	
    /**
     * Creates a dialog
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
            // Delegates to createDialog for ids requested through the Activity's managed dialogs.
            return createDialog(id);
    }
	
	/**
	 * Copy the default preferences, trimmed, into the application preferences.
	 */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences defaults =
		     PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences adFreePrefs = 
			Resources.getPreferences();
		// Runs on every pause; when Resources has no preferences object, nothing is copied.
		if(adFreePrefs != null) {
			SharedPreferences.Editor editor = adFreePrefs.edit();
			// Strings are trimmed and Booleans are stored as the strings "true" or "false", so the
			// target holds only strings, and values of any other type are skipped. Keys missing
			// from the defaults are left unchanged in the target.
			for(Map.Entry entry : defaults.getAll().entrySet()) {
				String key = (String)entry.getKey();
				Object value = entry.getValue();
				if((value instanceof String))
					editor.putString(key,((String)value).trim());
				else if((value instanceof Boolean))
					editor.putString(key,((Boolean)value).toString().trim());
			}
			// commit writes synchronously, so the copy is complete before onPause returns.
			editor.commit();
		}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Runs only while an authentication is pending.
    	if(awaitingDropboxAuth) {
    		AndroidAuthSession session =
    			Resources.getInstance().dropboxApi.getSession();
    		if(session.authenticationSuccessful()) {
    			// The flag is cleared and success is shown before finishAuthentication runs, so if
    			// that call throws, the failure toast follows and later resumes do not check
    			// again.
    			awaitingDropboxAuth = false;
    			Toast.makeText(getApplicationContext(), "Dropbox authentication is a success." , 
                    Toast.LENGTH_SHORT).show();
    			try {
	    			session.finishAuthentication();
	    			
	    			AccessTokenPair keys = session.getAccessTokenPair();
	                // The token pair is saved through Resources, and the entries are switched with
	                // enable false, which leaves reset, activation and test usable on the current
	                // screen.
	                Resources.getInstance().saveDropboxKeys(keys.key, keys.secret);
	    			setDropboxEnabled(false, dropboxPrefKey);
    			} catch(IllegalStateException e) {
    				Toast.makeText(getApplicationContext(), "Dropbox authentication failed! Please check the key entered and the device is connected to the internet." , 
                             Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			// On this path the flag stays set, so every later resume checks the session again
    			// and repeats this toast until authentication succeeds.
    			Toast.makeText(getApplicationContext(), "Dropbox authentication failed! Please check the key entered and the device is connected to the internet." , 
                        Toast.LENGTH_SHORT).show();
    		}
    	}
    }

}
