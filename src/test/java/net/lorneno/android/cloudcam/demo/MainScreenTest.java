package net.lorneno.android.cloudcam.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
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
	/**
	 * One host serves the whole test. tearDown closes it, so the services it started are destroyed
	 * before the next test.
	 */
	private final RunApp host = new RunApp();
	private CloudCamDemo demo;
	private Resources res;

	@Before
	public void setUp() throws Exception {
		// Resources is the app's singleton: each test starts with a new one, as a new process would.
		Resources.instance = null;
		res = Resources.getInstance();
		// setup() takes the activity through create, start and resume and makes it visible, so
		// isShown() and performClick() act as on a screen.
		demo = Robolectric.buildActivity(CloudCamDemo.class).setup().get();
		// Port 0 lets the system pick an unused port. The socket is closed at the end of the try,
		// so the port is free when the server binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			// Every preference is stored as a string, numbers and flags included.
			Resources.getPreferences().edit().putString("port_preference", "" + s.getLocalPort()).commit();
		}
	}

	@After
	public void tearDown() throws Exception {
		// Services are destroyed first. The host then keeps stepping so their threads can wind
		// down while the condition is polled.
		host.close();
		// The acceptor thread is a singleton too: the next test starts once it has ended.
		host.runUntil(() -> !res.isServerRunning() && ConnectionAcceptorThread.current() == null, 10000);
	}

	/**
	 * Taps Start and waits for both the running flag and the cleared progressDialog. Checking the
	 * screen before the dialog is gone would race the start.
	 */
	private void startServer() throws Exception {
		RunApp.tap(demo, "startServer");
		assertTrue(host.runUntil(() -> res.isServerRunning() && demo.progressDialog == null, 15000));
	}

	/**
	 * A loopback listener with a backlog of 1. It only has to accept the outbound stream's
	 * connection and is never read. The caller closes it.
	 */
	private ServerSocket streamReceiver() throws Exception {
		ServerSocket receiver = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Resources.getPreferences().edit().putString("streamhost", "127.0.0.1")
				.putString("streamport", "" + receiver.getLocalPort()).commit();
		return receiver;
	}

	/**
	 * Each call takes the intent off the queue: the next call returns the following one, and null
	 * once none are left.
	 */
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
		// Before Start no task is listed.
		assertEquals(0, list.getCount());
		// Start is enabled while the server is stopped.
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
		// Ticking "don't show again" stores 1 in the info message flag, and the box shows ticked
		// when the dialog opens again.
		assertEquals(1, res.getInfoMessage());
		RunApp.tap(demo, "toggleButtonCamera");
		assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.donttoggleinfomessage)).isChecked());
	}

	/**
	 * While the server runs, the same button shows the resources dialog with the server URLs. Its
	 * box stores the startup message flag instead of the info one.
	 */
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
		// A plain HTTP GET on loopback at the configured port. One byte of reply proves the server
		// answers.
		try (InputStream in = new URL("http://127.0.0.1:" + res.getPortNumber() + "/").openStream()) {
			assertTrue(in.read() >= 0);
		}
		// The resources button opens the server URL with ACTION_VIEW.
		RunApp.tap(demo, "resourcesbutton");
		Intent view = nextActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());

		RunApp.tap(demo, "stopServer");
		// Stopping clears every task from the list, the server's own item included.
		assertTrue(host.runUntil(() -> !res.isServerRunning() && demo.featureAdapter.getCount() == 0, 10000));
		assertEquals("Please download the full version by clicking the Install Full Version button", ShadowToast.getTextOfLatestToast());
		assertTrue(demo.findViewById(R.id.startServer).isEnabled());
		assertFalse(demo.resourcesButton.isEnabled());
	}

	@Test
	public void bootOpensTheMainScreenWhichStartsTheServerAfterTheBootDelay() throws Exception {
		// These settings turn the boot start on. 1500 is the delay in ms that the check after the
		// wait measures.
		Resources.getPreferences().edit().putString("advanced", "true").putString("boot_camera_preference", "true")
				.putString("boot_sleep_time", "1500").commit();
		long boot = System.currentTimeMillis();
		demo.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Slot 0 keeps the first screen opened and slot 1 the latest one. The wait needs a second
		// opening, running server and that screen's dialog gone.
		CloudCamDemo[] opened = new CloudCamDemo[2];
		assertTrue(host.runUntil(() -> {
			CloudCamDemo d = RunApp.openMainScreen();
			if (d != null)
				opened[opened[0] == null ? 0 : 1] = d;
			return res.isServerRunning() && opened[1] != null && opened[1].progressDialog == null;
		}, 20000));
		// Measured on the wall clock from the broadcast. The host advances the looper only by real
		// elapsed time, so the delayed start cannot come sooner than 1500 ms.
		assertTrue(System.currentTimeMillis() - boot >= 1500);
		demo = opened[1];
		RunApp.tap(demo, "stopServer");
		assertTrue("Start is usable again", host.runUntil(() -> !res.isServerRunning() && demo.findViewById(R.id.startServer).isEnabled(), 10000));
	}

	@Test
	public void featureBoxesRefuseWithoutTheirSettingsElseStartAndStopTheirTasks() throws Exception {
		// Box, its running-tasks title, its message while its settings are missing.
		String[][] boxes = { { "mjpegToggle", "Stream outbound MJPEG", demo.getString(R.string.demo_no_host_message) },
				{ "snapshotToggle", "Snapshot", "Snapshot - please choose email, storage, Dropbox, FTP or Picasa in Configuration." },
				{ "rcToggle", res.remoteItem.getTitle(), "Configuration settings for receive email are not setup." } };
		// Each box is refused with its own message while its settings are missing.
		for (String[] box : boxes) {
			RunApp.tap(demo, box[0]);
			assertEquals(box[2], ShadowToast.getTextOfLatestToast());
		}
		// A refused box stays unticked and sets no flag.
		assertFalse(demo.mjpegCheckBox.isChecked() || demo.snapshotCheckBox.isChecked() || demo.remoteControlCheckBox.isChecked());
		assertFalse(res.isVideoStream() || res.isSnapshotEmail() || res.isEmailReceive());
		// The receiver stays open for the whole loop so the MJPEG task can connect.
		try (ServerSocket receiver = streamReceiver()) {
			// Key/value pairs, read two at a time below. The boxes only need these settings
			// present to accept a tap.
			String[] settings = { "external_storage_preference", "true", "imap_host_preference", "127.0.0.1", "imap_username_preference", "cam",
					"imap_password_preference", "pw", "imap_subject_preference", "cmd", "imap_poll_preference", "500", "username_preference", "cam",
					"password_preference", "pw", "email_to_preference", "to@localhost", "email_from_preference", "cam@localhost",
					"mail_smtp_auth_host_preference", "127.0.0.1", "mail_smtp_auth_port_preference", "25" };
			SharedPreferences.Editor edit = Resources.getPreferences().edit();
			for (int i = 0; i < settings.length; i += 2)
				edit.putString(settings[i], settings[i + 1]);
			edit.commit();
			// With the server running, ticking a box starts its task at once.
			startServer();
			for (String[] box : boxes) {
				RunApp.tap(demo, box[0]);
				// The dialog is up right after the tap, while the task starts in the background.
				assertNotNull(box[0], demo.progressDialog);
				assertTrue(box[0], host.runUntil(() -> demo.featureAdapter.findItem(box[1]) != null && demo.progressDialog == null, 10000));
				RunApp.tap(demo, box[0]);
				// The second tap stops the task and removes its item.
				assertTrue(box[0], host.runUntil(() -> demo.featureAdapter.findItem(box[1]) == null, 10000));
			}
			// Unticking clears the flags again.
			assertFalse(res.isVideoStream() || res.isSnapshotEmail() || res.isEmailReceive());
		}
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
	public void sleepBoxReleasesTheCameraAndClearingTakesItBack() throws Exception {
		startServer();
		RunApp.tap(demo, "sleepToggle");
		// Sleep releases the camera: res.camera is null while the Sleep Mode item is listed.
		assertTrue(host.runUntil(() -> res.camera == null && demo.featureAdapter.findItem("Sleep Mode") != null && demo.progressDialog == null, 10000));
		RunApp.tap(demo, "sleepToggle");
		assertTrue(host.runUntil(() -> res.camera != null && demo.featureAdapter.findItem("Sleep Mode") == null && demo.progressDialog == null, 10000));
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
		// Progress is stored as it stands, unscaled: 42 is read back as 42.
		demo.motionSeekBar.setProgress(42);
		demo.pictureMotionSeekBar.setProgress(17);
		demo.pixelThresholdSeekBar.setProgress(200);
		assertEquals(42, res.getSeekBarPosition());
		assertEquals(17, res.getPictureSeekBarPosition());
		assertEquals(200, res.getPixelThreshold());
	}

	@Test
	public void toolButtonsOpenTheirSettingsScreens() {
		// Button id, the screen it opens, and the settingsScreenMode it sets. The general settings
		// button sets -1.
		Object[][] tools = { { "off", CloudCamConfigPreferenceActivity.class, 6 }, { "main_sleep", MjpegPreferenceActivity.class, 1 },
				{ "light_timing_ten", RCPreferenceActivity.class, 2 }, { "ten", SnapshotPreferenceActivity.class, 3 },
				{ "battleify", VideoPreferenceActivity.class, 4 }, { "ten_grey", BatteryPreferenceActivity.class, 5 },
				{ "start_like_a_werewolf", SleepTimingPreferenceActivity.class, 27 }, { "stopImagesImage", AudioPreferenceActivity.class, 28 },
				{ "stopButton", CameraSettingPreferenceActivity.class, 23 }, { "settings", CloudCamPreferenceActivity.class, -1 } };
		for (Object[] tool : tools) {
			RunApp.tap(demo, (String) tool[0]);
			assertEquals((String) tool[0], ((Class<?>) tool[1]).getName(), nextActivity().getComponent().getClassName());
			assertEquals(tool[2], res.settingsScreenMode);
		}
	}

	@Test
	public void toolButtonsRefuseWhileServerRunsButCameraSettings() throws Exception {
		startServer();
		// While the server runs, a tool button only shows the toast and opens nothing, hence the
		// null below.
		RunApp.tap(demo, "ten");
		assertEquals("Server must be stopped to update configuration.", ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		// The camera settings button still opens its screen while the server runs.
		RunApp.tap(demo, "stopButton");
		assertEquals(CameraSettingPreferenceActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void helpButtonsOpenHelpAtTheirSection() {
		// Button id and the help section passed as "href". launch_gallery passes none, so null is
		// expected.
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
		// Reuses the last intent, which carried no section, with one set.
		help.putExtra("href", "sleep");
		CloudCamHelpActivity page = Robolectric.buildActivity(CloudCamHelpActivity.class, help).setup().get();
		// The help screen's content holds the WebView as its first child.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("sleep"));
		// The jump to the section is a javascript: URL, loaded only once the page has finished.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/");
		assertEquals("javascript:location.href=\"#sleep\"", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void calibrateOpensTouch() {
		RunApp.tap(demo, "cancel");
		assertEquals(Touch.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void infoButtonListsTheRecordedErrors() {
		// Errors read back as "code: text", newest last.
		res.recordError(54, "camera failed", res.errorNotification);
		RunApp.tap(demo, "infoButton");
		DisplayError page = Robolectric.buildActivity(DisplayError.class, nextActivity()).setup().get();
		assertEquals("54: camera failed", page.adapter.getItem(page.adapter.getCount() - 1));
	}

	@Test
	public void backWithServerStoppedCleansUpAndCloses() {
		// Back with the server stopped finishes the screen and releases the camera.
		demo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(demo.isFinishing());
		assertNull(res.camera);
	}

	@Test
	public void featureMessageReplacesItsListItemOnlyWhileServiceExists() {
		// Without a service the message is dropped and the list stays empty.
		demo.processStartStopRequest(Message.obtain(null, 1112, 1, 0));
		assertEquals(0, demo.featureAdapter.getCount());
		res.service = Robolectric.buildService(CloudCamService.class).get();
		demo.processStartStopRequest(Message.obtain(null, 1112, 1, 0));
		// With a service, a second message for the same feature replaces its item instead of
		// adding one: two messages, one item.
		demo.processStartStopRequest(Message.obtain(null, 1111, 1, 0));
		res.service = null;
		assertEquals(1, demo.featureAdapter.getCount());
		assertFalse(demo.featureAdapter.findItem("Snapshot").selected);
	}

	@Test
	public void syncShowsStoredFlagsInBoxesAndSeekBars() {
		res.setSnapshotEmail(true);
		res.setMovementSensorVideo(true);
		// Sleep mode 1 still leaves the sleep box unticked.
		res.setSleepMode(1);
		demo.refreshUi();
		assertTrue(demo.snapshotCheckBox.isChecked());
		assertTrue(demo.videoMotionCheckBox.isChecked());
		assertFalse(demo.mjpegCheckBox.isChecked());
		assertFalse(((CheckBox) demo.findViewById(R.id.sleepToggle)).isChecked());
		// The motion seek bar follows the ticked video motion box.
		assertTrue(demo.motionSeekBar.isEnabled());
		// The pixel threshold follows the picture motion boxes only.
		assertFalse(demo.pixelThresholdSeekBar.isEnabled());
		assertFalse(demo.pictureMotionSeekBar.isEnabled());
	}

	@Test
	public void streamSettingsNeedPortThenMaximumTime() {
		Resources.getPreferences().edit().putString("streamhost", "127.0.0.1").putString("streamport", "0").commit();
		// Checks run in order. Port 0 is refused first.
		assertFalse(demo.validateStreamSettings(true));
		assertEquals(demo.getString(R.string.demo_no_port_message), ShadowToast.getTextOfLatestToast());
		Resources.getPreferences().edit().putString("streamport", "9000").putString("mjpeg_maxt_preference", "true")
				.putString("mjpeg_maxruntime_preference", "0").commit();
		// With a maximum time set, a run time of 0 is refused. 5 passes.
		assertFalse(demo.validateStreamSettings(true));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Maximum Execution Time"));
		Resources.getPreferences().edit().putString("mjpeg_maxruntime_preference", "5").commit();
		assertTrue(demo.validateStreamSettings(true));
	}
}
