package net.lorneno.android.cloudcam.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import net.lorneno.android.cloudcam.demo.time.TimeList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import picasa.PicasaStandIn;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshResources() throws Exception {
		// Resources is a single shared instance; clearing it keeps the screen mode, camera lists
		// and Dropbox keys of one test out of the next.
		Resources.instance = null;
	}

	/** Opens a screen the way its opener does: settingsScreenMode set, then the activity started. */
	static ActivityController<CloudCamPreferenceActivity> start(int mode) {
		// The activity reads the mode while it is created, so it must be set before setup(); set
		// afterwards, the screen would open in whatever mode was stored last.
		Resources.getInstance().settingsScreenMode = mode;
		return Robolectric.buildActivity(CloudCamPreferenceActivity.class).setup();
	}

	static CloudCamPreferenceActivity open(int mode) {
		return start(mode).get();
	}

	/** A tap on the preference: the platform's performClick (toggles a box, then its listener). */
	static void click(CloudCamPreferenceActivity a, String key) throws Exception {
		// performClick(PreferenceScreen) is not public, so it is reached by reflection; unlike
		// calling the click listener directly, it toggles a checkbox before the listener runs, as
		// a real tap does.
		Method m = Preference.class.getDeclaredMethod("performClick", PreferenceScreen.class);
		m.setAccessible(true);
		m.invoke(a.findPreference(key), a.getPreferenceScreen());
	}

	/** A value picked in a list or seek bar: the change listener, then the stored value. */
	static void pick(CloudCamPreferenceActivity a, String key, Object value) {
		Preference p = a.findPreference(key);
		// The listener must accept the value before it is stored, matching the platform's order;
		// for a seek bar only the listener runs and this helper stores nothing.
		assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, value));
		if (p instanceof ListPreference)
			((ListPreference) p).setValue((String) value);
	}

	static void text(CloudCamPreferenceActivity a, String key, String value) {
		((EditTextPreference) a.findPreference(key)).setText(value);
	}

	static void yes() {
		// The positive button's handler may post work to the main looper; idling runs it, so any
		// test thread has started before the test waits on it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the test thread a screen started and returns the toast its result gave. */
	static String result(CloudCamPreferenceActivity a) throws Exception {
		// The 20 second limit keeps a hung thread from hanging the test; it then fails on the
		// toast. Idling afterwards delivers the toast the thread posted back.
		a.testThread.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void collectLinks(PreferenceGroup group, List<Preference> out) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			// An empty PreferenceScreen is a link that opens another screen; groups with children
			// are searched for more links.
			if (p instanceof PreferenceScreen && ((PreferenceScreen) p).getPreferenceCount() == 0)
				out.add(p);
			else if (p instanceof PreferenceGroup)
				collectLinks((PreferenceGroup) p, out);
		}
	}

	@Test
	public void rootOpensEverySectionAndSubScreenAndTheTimerLists() {
		Resources.getInstance().loadCameraParameters(true);
		TreeSet<Integer> modes = new TreeSet<Integer>();
		TreeSet<String> sources = new TreeSet<String>();
		Deque<Object[]> todo = new ArrayDeque<Object[]>();
		// The main screen opens the root (-1) and camera effects (23, CameraSettingPreferenceActivity).
		todo.add(new Object[] {-1, new Intent(app, CloudCamPreferenceActivity.class)});
		todo.add(new Object[] {23, new Intent(app, CameraSettingPreferenceActivity.class)});
		while (!todo.isEmpty()) {
			Object[] next = todo.poll();
			// Each queued screen carries the mode its link set, because the activity reads the
			// mode and not the intent.
			Resources.getInstance().settingsScreenMode = (Integer) next[0];
			Intent intent = (Intent) next[1];
			// The class comes from the intent, so camera effects opens as
			// CameraSettingPreferenceActivity.
			CloudCamPreferenceActivity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
			assertEquals(next[0], a.screenMode);
			assertTrue(a.getPreferenceScreen().getPreferenceCount() > 0);
			modes.add(a.screenMode);
			List<Preference> links = new ArrayList<Preference>();
			collectLinks(a.getPreferenceScreen(), links);
			for (Preference link : links) {
				if (link.getKey().endsWith("_test") || link.getKey().startsWith("drop_"))
					continue; // the test and Dropbox entries: see their own tests
				assertNotNull(link.getKey(), link.getOnPreferenceClickListener());
				link.getOnPreferenceClickListener().onPreferenceClick(link);
				Intent started = shadowOf(a).getNextStartedActivity();
				assertNotNull(link.getKey(), started);
				if (started.getComponent().getClassName().equals(TimeList.class.getName()))
					sources.add(started.getStringExtra("source"));
				else if (!modes.contains(Resources.getInstance().settingsScreenMode))
					todo.add(new Object[] {Resources.getInstance().settingsScreenMode, started});
			}
		}
		// Every mode reachable from the root and camera effects; 24, 25 and 26 are reached by no
		// link.
		assertEquals("[-1, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 27, 28, 29]",
				modes.toString());
		// Each timer list gets its source as an extra; all five must be reachable.
		assertEquals("[audio, mjpeg, sleep, snapshot, video]", sources.toString());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends CloudCamPreferenceActivity> classOf(Intent intent) {
		try {
			return (Class<? extends CloudCamPreferenceActivity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void defaultsFillEmptySettingsAndLeavingCopiesThemTrimmed() {
		SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);
		defaults.edit().putString("imap_subject_preference", " mine ").commit();
		ActivityController<CloudCamPreferenceActivity> c = start(2);
		assertEquals("imap.gmail.com", defaults.getString("imap_host_preference", null));
		// Opening the screen already trims stored values and fills empty ones with defaults.
		assertEquals("mine", defaults.getString("imap_subject_preference", null));
		text(c.get(), "device_id_preference", "  Garage  ");
		// Written as a boolean; after leaving, the copy holds it as the string "true".
		defaults.edit().putBoolean("ba_enable_preference", true).commit();
		// Leaving the screen is what copies the settings into Resources.getPreferences().
		c.pause();
		SharedPreferences prefs = Resources.getPreferences();
		assertEquals("Garage", prefs.getString("device_id_preference", null));
		assertEquals("imap.gmail.com", prefs.getString("imap_host_preference", null));
		assertEquals("true", prefs.getString("ba_enable_preference", null));
	}

	@Test
	public void enablingWithARequiredFieldEmptyIsRefusedAndTheBoxCleared() throws Exception {
		// Each case: screen mode, box to tick, required field left empty, expected toast.
		Object[][] cases = {
				{9, "snapshot_email_preference", "username_preference", null},
				{10, "snapshot_picasa_preference", "picasa_username_preference", "Configuration settings for Picasa are not setup."},
				{22, "ba_enable_preference", "ba_username_preference",
						"Configuration settings for Basic Authentication are not setup. Enter both username and password fields"},
				{8, "ftp_activate", "ftp_server", app.getString(0x7f070025)}};
		// The email message comes from a string resource, so it is filled in here.
		cases[0][3] = app.getString(R.string.emailconfig);
		for (Object[] c : cases) {
			CloudCamPreferenceActivity a = open((Integer) c[0]);
			click(a, (String) c[1]);
			assertEquals(c[1].toString(), c[3], toast());
			assertFalse(c[1].toString(), ((CheckBoxPreference) a.findPreference((String) c[1])).isChecked());
		}
		// Receive email (IMAP) is refused before its test runs.
		CloudCamPreferenceActivity imap = open(2);
		click(imap, "receive_test");
		assertEquals("Configuration settings for receive email are not setup.", toast());
		// No thread means the test was refused before it started.
		assertNull(imap.testThread);
	}

	@Test
	public void ftpTestSaysWhenServerOrPortIsMissing() throws Exception {
		CloudCamPreferenceActivity a = open(8);
		click(a, "ftp_test");
		assertEquals(app.getString(0x7f070025), toast());
		text(a, "ftp_server", "127.0.0.1");
		// Server is checked before port, so each gets its own message.
		text(a, "ftp_port", "");
		click(a, "ftp_test");
		assertEquals(app.getString(0x7f070026), toast());
		assertNull(a.testThread);
	}

	@Test
	public void clearingTheFtpServerClearsItsUploadBox() {
		CloudCamPreferenceActivity a = open(8);
		text(a, "ftp_server", "127.0.0.1");
		CheckBoxPreference box = (CheckBoxPreference) a.findPreference("ftp_activate");
		box.setChecked(true);
		// Clearing the server through its change listener must untick the upload box.
		pick(a, "ftp_server", "");
		assertFalse(box.isChecked());
	}

	@Test
	public void checkPrefsFilledNeedsEveryKeyNonEmpty() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("a", "x");
		values.put("b", "");
		Resources r = Resources.getInstance();
		assertTrue(r.checkPrefsFilled(Arrays.asList("a"), values));
		assertFalse(r.checkPrefsFilled(Arrays.asList("a", "b"), values));
		// A missing key counts the same as an empty one.
		assertFalse(r.checkPrefsFilled(Arrays.asList("a", "c"), values));
	}

	@Test
	public void validationSavesTheFieldsEvenWhenRefused() {
		CloudCamPreferenceActivity a = open(22);
		text(a, "ba_username_preference", "admin");
		assertFalse(a.validateBasicAuthSettings());
		// The typed field is saved even though validation refused.
		assertEquals("admin", Resources.getPreferences().getString("ba_username_preference", null));
		text(a, "ba_password_preference", "pw");
		assertTrue(a.validateBasicAuthSettings());
		// FTP settings are saved but never refused.
		CloudCamPreferenceActivity ftp = open(8);
		text(ftp, "ftp_folder", "up");
		assertTrue(ftp.validateFtpSettings());
		assertEquals("up", Resources.getPreferences().getString("ftp_folder", null));
	}

	@Test
	@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's IMAPS server socket needs the JDK's TLS
	public void emailTestsSendAndReceiveThroughGreenMail() throws Exception {
		// Port 0 with dynamicPort lets the system pick free ports, read back through getPort().
		GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort(),
				new ServerSetup(0, "127.0.0.1", "imaps").dynamicPort()});
		mail.start();
		try {
			mail.setUser("cam@localhost", "cam", "pw");
			CloudCamPreferenceActivity a = open(14);
			text(a, "username_preference", "cam");
			text(a, "password_preference", "pw");
			text(a, "email_to_preference", "cam@localhost");
			text(a, "email_from_preference", "cam@localhost");
			text(a, "mail_smtp_auth_host_preference", "127.0.0.1");
			text(a, "mail_smtp_auth_port_preference", "" + mail.getSmtp().getPort());
			click(a, "email_test");
			yes();
			assertEquals("Test email sent.", result(a));
			assertEquals("CloudCam test email", mail.getReceivedMessages()[0].getSubject());

			// The IMAP screen has a host but no port, so the port is given to JavaMail as a system
			// property; ssl.trust "*" accepts GreenMail's certificate.
			System.setProperty("mail.imaps.port", "" + mail.getImaps().getPort());
			System.setProperty("mail.imaps.ssl.trust", "*");
			CloudCamPreferenceActivity imap = open(2);
			text(imap, "imap_host_preference", "127.0.0.1");
			text(imap, "imap_username_preference", "cam");
			text(imap, "imap_password_preference", "pw");
			GreenMailUtil.sendTextEmail("cam@localhost", "me@localhost", "remotecontrol", "zoom=1",
					mail.getSmtp().getServerSetup());
			click(imap, "receive_test");
			assertEquals("Receive email works: a remote control email was found.", result(imap));
			// The test only finds the command; it does not apply it, so zoom stays unset.
			assertNull(Resources.getPreferences().getString("zoom", null));
			// a command in a multipart mail is only found, too
			GreenMailUtil.sendAttachmentEmail("cam@localhost", "me@localhost", "remotecontrol", "zoom=1", new byte[1],
					"image/jpeg", "a.jpg", "a", mail.getSmtp().getServerSetup());
			click(imap, "receive_test");
			assertEquals("Receive email works: a remote control email was found.", result(imap));
			assertNull(Resources.getPreferences().getString("zoom", null));
		} finally {
			mail.stop();
		}
	}

	@Test
	public void ftpTestUploadsASampleFile() throws Exception {
		FakeFtpServer ftp = new FakeFtpServer() {
			{
				// Binds the control socket to the loopback address only.
				serverSocketFactory = new org.mockftpserver.core.socket.ServerSocketFactory() {
					public ServerSocket createServerSocket(int port) throws java.io.IOException {
						return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
					}
				};
			}
		};
		// Port 0 picks a free port, read back after start().
		ftp.setServerControlPort(0);
		ftp.addUserAccount(new UserAccount("cam", "pw", "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		// The upload folder must exist on the server before the test runs.
		fs.add(new DirectoryEntry("/up"));
		ftp.setFileSystem(fs);
		ftp.start();
		try {
			CloudCamPreferenceActivity a = open(21);
			text(a, "ftp_server", "127.0.0.1");
			text(a, "ftp_port", "" + ftp.getServerControlPort());
			text(a, "ftp_username", "cam");
			text(a, "ftp_password", "pw");
			text(a, "ftp_folder", "up");
			click(a, "ftp_test");
			yes();
			assertEquals("Sample file uploaded to the FTP server.", result(a));
			assertTrue(fs.exists("/up/cloudcam_test.jpg"));
			text(a, "ftp_password", "wrong");
			click(a, "ftp_test");
			yes();
			assertTrue(result(a).startsWith("FTP test failed: java.io.IOException: FTP login refused"));
		} finally {
			ftp.stop();
		}
	}

	@Test
	public void picasaTestUploadsToTheStandIn() throws Exception {
		File folder = new File(app.getCacheDir(), "picasa");
		PicasaStandIn picasa = new PicasaStandIn(folder);
		try {
			ActivityController<CloudCamPreferenceActivity> c = start(10);
			text(c.get(), "picasa_url_preference", picasa.url());
			c.pause().resume(); // the URL, like every setting, reaches the service's settings on leaving
			text(c.get(), "picasa_username_preference", "cam");
			text(c.get(), "picasa_password_preference", "pw");
			click(c.get(), "picasa_test");
			yes();
			assertEquals("Test image uploaded to Picasa.", result(c.get()));
			assertTrue(new File(folder, "cam/cloudcam_test.jpg").length() > 0);
		} finally {
			picasa.stop();
		}
	}

	@Test
	public void dropboxAuthenticateTestUploadAndResetKeys() throws Exception {
		File account = new File(app.getCacheDir(), "dropbox");
		// Uploads from the Dropbox test are looked for in this folder at the end of the test.
		System.setProperty("dropbox.standin.dir", account.getPath());
		ActivityController<CloudCamPreferenceActivity> c = start(7);
		CloudCamPreferenceActivity a = c.get();
		assertFalse(a.findPreference("drop_test").isEnabled());
		click(a, "drop_authenticate");
		yes();
		// The authentication result is handled on resume, as when returning from the
		// authentication flow.
		c.pause().resume();
		assertEquals("Dropbox authentication is a success.", toast());
		assertNotNull(Resources.getInstance().getDropboxKeys());
		assertFalse(a.findPreference("drop_authenticate").isEnabled());
		for (String key : new String[] {"drop_reset", "drop_activate", "drop_test"})
			assertTrue(key, a.findPreference(key).isEnabled());
		// A screen opened with stored keys starts in the same state.
		assertFalse(open(20).findPreference("drop_authenticate").isEnabled());
		click(a, "drop_test");
		yes();
		assertEquals("Test image sent to Dropbox.", result(a));
		assertTrue(new File(account, "cloudcam_test.jpg").length() > 0);
		click(a, "drop_reset");
		yes();
		assertNull(Resources.getInstance().getDropboxKeys());
		assertTrue(a.findPreference("drop_authenticate").isEnabled());
		assertFalse(a.findPreference("drop_test").isEnabled());
	}

	@Test
	public void cameraScreenSwitchesReloadTheListsAndChoicesAreStoredAndApplied() throws Exception {
		Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Two cameras, with the front one given exactly two preview sizes, so switching shows as a
		// change in the list length.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		Camera f = Camera.open(1);
		f.getParameters().set("preview-size-values", "320x240,176x144");
		f.release();
		Resources r = Resources.getInstance();
		r.loadCameraParameters(true);
		// The back camera's count, compared against after switching back.
		int backSizes = r.previewSizes.size();
		CloudCamPreferenceActivity a = open(6);
		ListPreference isp = (ListPreference) a.findPreference("isp");
		assertEquals(backSizes, isp.getEntries().length);
		click(a, "frontfacing_camera_preference");
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(2, isp.getEntries().length);
		// Advanced mode with the front box ticked must keep the front camera's lists.
		click(a, "advanced"); // advanced with the front box ticked: still the front camera
		assertEquals(2, isp.getEntries().length);
		click(a, "frontfacing_camera_preference");
		assertEquals(backSizes, isp.getEntries().length);

		// The preview must run so a choice is applied to an open camera.
		r.startPreview(true);
		pick(a, "isp", "0");
		assertEquals(0, r.getPreviewSizeIndex());
		Camera.Size first = r.previewSizes.get(0);
		assertEquals(first.width, r.camera.getParameters().getPreviewSize().width);
		pick(a, "framesPerSecondPreference", "1");
		assertEquals(1, r.getFpsPosition());
		pick(a, "videodelaypreference", 5);
		assertEquals(5, r.getVideoDelay());
		pick(a, "videoqualitypreference", 60);
		assertEquals(60, r.getVideoQuality());
		CloudCamPreferenceActivity sizes = open(13);
		Camera.Size picture = r.pictureSizes.get(1);
		// Picture size values are written height, then width, joined by "*"; entry 1 is chosen.
		pick(sizes, "SizeList", picture.height + "*" + picture.width);
		assertEquals(1, r.getPictureSizeIndex());
		// Released so later tests can open the camera.
		r.releaseCamera();
	}

	@Test
	public void cameraEffectsListTheCameraOptionsAndApplyTheChoice() throws Exception {
		// The parameters must be set before the screen opens, since it builds its lists from them.
		Camera c = Camera.open();
		Camera.Parameters p = c.getParameters();
		p.set("effect-values", "none,mono,sepia");
		p.set("zoom-supported", "true");
		p.set("max-zoom", "2");
		p.set("flash-mode-values", "off,torch");
		c.release();
		Resources.getInstance().settingsScreenMode = 23;
		CloudCamPreferenceActivity a = Robolectric.buildActivity(CameraSettingPreferenceActivity.class).setup().get();
		assertEquals("[none, mono, sepia]", Arrays.toString(((ListPreference) a.findPreference("ce")).getEntries()));
		assertEquals("[0, 1, 2]", Arrays.toString(((ListPreference) a.findPreference("zoom")).getEntries()));
		assertEquals("[0, 90, 180, 270]", Arrays.toString(((ListPreference) a.findPreference("rotation")).getEntryValues()));
		assertEquals("[off, torch]", Arrays.toString(((ListPreference) a.findPreference("torch")).getEntries()));
		assertFalse(a.findPreference("wb").isEnabled()); // this camera offers no white balance
		pick(a, "ce", "mono");
		pick(a, "zoom", "2");
		pick(a, "torch", "torch");
		Camera.Parameters now = Resources.getInstance().camera.getParameters();
		assertEquals("mono", now.getColorEffect());
		assertEquals(2, now.getZoom());
		assertEquals("torch", now.getFlashMode());
		assertEquals("mono", Resources.getPreferences().getString("effect", null));
	}
}
