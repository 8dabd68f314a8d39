package net.lorneno.android.cloudcam.demo;

/**
 * Uses the shared preference activity behavior unchanged.
 */
public class CameraSettingPreferenceActivity extends CloudCamPreferenceActivity {
	
}
