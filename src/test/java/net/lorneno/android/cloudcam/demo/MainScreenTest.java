package net.lorneno.android.cloudcam.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs through CloudCamDemo as the start (RunApp) builds it, then its rules. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private final RunApp host = new RunApp();
	private CloudCamDemo demo;
	private Resources res;

	@Before
	public void setUp() throws Exception {
		// Resources is the app's singleton: each test starts with a new one, as a new process would.
		Field f = Resources.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		res = Resources.getInstance();
		try (ServerSocket s = new ServerSocket(0)) {
			Resources.getPreferences().edit().putString("port_preference", "" + s.getLocalPort()).commit();
		}
		demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
		host.runUntil(() -> !res.isServerRunning(), 5000);
	}

	private void startServer() throws Exception {
		RunApp.tap(demo, "startServer");
		assertTrue(host.runUntil(() -> res.isServerRunning() && demo.progressDialog == null, 15000));
	}

	private ServerSocket streamReceiver() throws Exception {
		ServerSocket receiver = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Resources.getPreferences().edit().putString("streamhost", "127.0.0.1")
				.putString("streamport", "" + receiver.getLocalPort()).commit();
		return receiver;
	}

	private Intent nextActivity() {
		return shadowOf(demo).getNextStartedActivity();
	}

	@Test
	public void opensWithPreviewFeatureBoxesSeekBarsAndTaskList() {
		assertNotNull(demo.findViewById(R.id.surface_camera_image_view));
		for (CheckBox box : new CheckBox[] { demo.mjpegCheckBox, demo.snapshotCheckBox, demo.videoCheckBox, demo.batteryCheckBox,
				demo.remoteControlCheckBox, demo.audioCheckBox, demo.snapshotMotionCheckBox, demo.videoPictureMotionCheckBox })
			assertTrue(box.isShown());
		assertEquals(100, demo.motionSeekBar.getMax());
		assertEquals(255, demo.pixelThresholdSeekBar.getMax());
		ListView list = (ListView) demo.findViewById(R.id.featuresList);
		assertSame(demo.featureAdapter, list.getAdapter());
		assertEquals(0, list.getCount());
		assertTrue(demo.findViewById(R.id.startServer).isEnabled());
	}

	@Test
	public void cameraButtonShowsWelcomeAndKeepsDontShowAgain() {
		RunApp.tap(demo, "toggleButtonCamera");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Welcome to CloudCam", shadowOf(d).getTitle());
		((CheckBox) d.findViewById(R.id.donttoggleinfomessage)).setChecked(true);
		d.findViewById(R.id.close).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, res.getInfoMessage());
		RunApp.tap(demo, "toggleButtonCamera");
		assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.donttoggleinfomessage)).isChecked());
	}

	@Test
	public void cameraButtonShowsResourcesWithUrlsWhileServerRuns() throws Exception {
		startServer();
		RunApp.tap(demo, "toggleButtonCamera");
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("CloudCam Resources", shadowOf(d).getTitle());
		String text = ((TextView) d.findViewById(R.id.text)).getText().toString();
		assertTrue(text, text.contains(res.getServerUrl() + "config") && text.contains(res.getServerUrl() + "mjpeg"));
		((CheckBox) d.findViewById(R.id.donttoggleinfomessage)).setChecked(true);
		d.findViewById(R.id.close).performClick();
		assertFalse(d.isShowing());
		assertEquals(1, res.getStartupMessage());
	}

	@Test
	public void startServesAndStopUndoesIt() throws Exception {
		startServer();
		String url = res.getServerUrl();
		assertEquals(url, demo.resourcesButton.getText().toString());
		assertNotNull(demo.featureAdapter.findItem(res.serverItem.getTitle()));
		try (InputStream in = new URL("http://127.0.0.1:" + res.getPortNumber() + "/").openStream()) {
			assertTrue(in.read() >= 0);
		}
		RunApp.tap(demo, "resourcesbutton");
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());

		RunApp.tap(demo, "stopServer");
		assertTrue(host.runUntil(() -> !res.isServerRunning() && demo.featureAdapter.getCount() == 0, 10000));
		assertEquals("Please download the full version by clicking the Install Full Version button", ShadowToast.getTextOfLatestToast());
		assertTrue(demo.findViewById(R.id.startServer).isEnabled());
		assertFalse(demo.resourcesButton.isEnabled());
	}

	@Test
	public void featureBoxStartsItsTaskWhileServerRunsAndClearingStopsIt() throws Exception {
		try (ServerSocket receiver = streamReceiver()) {
			startServer();
			RunApp.tap(demo, "mjpegToggle");
			assertNotNull(demo.progressDialog);
			assertTrue(host.runUntil(() -> demo.featureAdapter.findItem("Stream outbound MJPEG") != null && demo.progressDialog == null, 10000));
			receiver.setSoTimeout(5000);
			receiver.accept().close();
			RunApp.tap(demo, "mjpegToggle");
			assertTrue(host.runUntil(() -> demo.featureAdapter.findItem("Stream outbound MJPEG") == null, 10000));
			assertFalse(res.isVideoStream());
		}
	}

	@Test
	public void featureBoxRefusesWithItsMessageWhenSettingsAreMissing() {
		RunApp.tap(demo, "mjpegToggle");
		assertFalse(demo.mjpegCheckBox.isChecked());
		assertFalse(res.isVideoStream());
		assertEquals(demo.getString(R.string.demo_no_host_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boxTickedWhileStoppedStartsWithTheServer() throws Exception {
		try (ServerSocket receiver = streamReceiver()) {
			RunApp.tap(demo, "mjpegToggle");
			assertTrue(res.isVideoStream());
			assertNull(res.service);
			startServer();
			assertTrue(host.runUntil(() -> demo.featureAdapter.findItem("Stream outbound MJPEG") != null, 10000));
		}
	}

	@Test
	public void tappingRunningTaskAsksAndYesStopsIt() throws Exception {
		startServer();
		((ListView) demo.findViewById(R.id.featuresList)).performItemClick(null, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Stop " + res.serverItem.getTitle() + "?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> !res.isServerRunning(), 10000));
	}

	@Test
	public void seekBarsStoreSensitivitiesAndPixelThreshold() {
		demo.motionSeekBar.setProgress(42);
		demo.pictureMotionSeekBar.setProgress(17);
		demo.pixelThresholdSeekBar.setProgress(200);
		assertEquals(42, res.getSeekBarPosition());
		assertEquals(17, res.getPictureSeekBarPosition());
		assertEquals(200, res.getPixelThreshold());
	}

	@Test
	public void toolButtonsOpenTheirSettingsScreens() {
		Object[][] tools = { { "off", CloudCamConfigPreferenceActivity.class, 6 }, { "main_sleep", MjpegPreferenceActivity.class, 1 },
				{ "light_timing_ten", RCPreferenceActivity.class, 2 }, { "ten", SnapshotPreferenceActivity.class, 3 },
				{ "battleify", VideoPreferenceActivity.class, 4 }, { "ten_grey", BatteryPreferenceActivity.class, 5 },
				{ "start_like_a_werewolf", SleepTimingPreferenceActivity.class, 27 }, { "stopImagesImage", AudioPreferenceActivity.class, 28 },
				{ "stopButton", CameraSettingPreferenceActivity.class, 23 }, { "settings", CloudCamPreferenceActivity.class, -1 } };
		for (Object[] tool : tools) {
			RunApp.tap(demo, (String) tool[0]);
			assertEquals((String) tool[0], ((Class<?>) tool[1]).getName(), nextActivity().getComponent().getClassName());
			assertEquals(tool[2], res.cachedIndex);
		}
	}

	@Test
	public void toolButtonsRefuseWhileServerRunsButCameraSettings() throws Exception {
		startServer();
		RunApp.tap(demo, "ten");
		assertEquals("Server must be stopped to update configuration.", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		RunApp.tap(demo, "stopButton");
		assertEquals(CameraSettingPreferenceActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void helpButtonsOpenHelpAtTheirSection() {
		String[][] helps = { { "help_stream_mjpeg", "streammjpeg" }, { "help_snapshot", "cloudcom" }, { "help_motion_detection", "movementdetection" },
				{ "help_motion_detection_picture", "movementdetectionpic" }, { "help_calibrate", "sleep" }, { "help_audio", "audio" },
				{ "launch_calibrate", "autofocus" }, { "launch_gallery", null } };
		Intent help = null;
		for (String[] h : helps) {
			RunApp.tap(demo, h[0]);
			help = nextActivity();
			assertEquals(CloudCamHelpActivity.class.getName(), help.getComponent().getClassName());
			assertEquals(h[0], h[1], help.getStringExtra("href"));
		}
		help.putExtra("href", "sleep");
		CloudCamHelpActivity page = Robolectric.buildActivity(CloudCamHelpActivity.class, help).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("sleep"));
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/");
		assertEquals("javascript:location.href=\"#sleep\"", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void calibrateOpensTouch() {
		RunApp.tap(demo, "cancel");
		assertEquals(Touch.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void backWithServerStoppedCleansUpAndCloses() {
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(demo.isFinishing());
		assertNull(res.camera);
	}

	@Test
	public void featureMessageReplacesItsListItemOnlyWhileServiceExists() {
		demo.processStartStopRequest(Message.obtain(null, 1112, 1, 0));
		assertEquals(0, demo.featureAdapter.getCount());
		res.service = Robolectric.buildService(CloudCamService.class).get();
		demo.processStartStopRequest(Message.obtain(null, 1112, 1, 0));
		demo.processStartStopRequest(Message.obtain(null, 1111, 1, 0));
		res.service = null;
		assertEquals(1, demo.featureAdapter.getCount());
		assertFalse(demo.featureAdapter.findItem("Snapshot").selected);
	}

	@Test
	public void syncShowsStoredFlagsInBoxesAndSeekBars() {
		res.setSnapshotEmail(true);
		res.setMovementSensorVideo(true);
		res.setSleepMode(1);
		demo.refreshUi();
		assertTrue(demo.snapshotCheckBox.isChecked());
		assertTrue(demo.videoMotionCheckBox.isChecked());
		assertFalse(demo.mjpegCheckBox.isChecked());
		assertFalse(((CheckBox) demo.findViewById(R.id.sleepToggle)).isChecked());
		assertTrue(demo.motionSeekBar.isEnabled());
		// The pixel threshold follows the picture motion boxes only.
		assertFalse(demo.pixelThresholdSeekBar.isEnabled());
		assertFalse(demo.pictureMotionSeekBar.isEnabled());
	}

	@Test
	public void streamSettingsNeedHostThenPortThenMaximumTime() {
		assertFalse(demo.validateStreamSettings(true));
		assertEquals(demo.getString(R.string.demo_no_host_message), ShadowToast.getTextOfLatestToast());
		Resources.getPreferences().edit().putString("streamhost", "127.0.0.1").putString("streamport", "0").commit();
		assertFalse(demo.validateStreamSettings(true));
		assertEquals(demo.getString(R.string.demo_no_port_message), ShadowToast.getTextOfLatestToast());
		Resources.getPreferences().edit().putString("streamport", "9000").putString("mjpeg_maxt_preference", "true")
				.putString("mjpeg_maxruntime_preference", "0").commit();
		assertFalse(demo.validateStreamSettings(true));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Maximum Execution Time"));
		Resources.getPreferences().edit().putString("mjpeg_maxruntime_preference", "5").commit();
		assertTrue(demo.validateStreamSettings(true));
	}
}
