/*
 * Checks the settings screen. Each of four switches flips its stored UserDetails flag and shows
 * the new state after the screen is reopened. The question-bank update adds the rows served by a
 * test server, records the bank version, and then reports that the bank is current. Two failure
 * paths are covered as well: a server built by stall that accepts requests but never finishes
 * them, where the work is dropped after thirty seconds of main-looper time, and a server that is
 * down or a disconnected device. server and stalled are stopped in tearDown so that no listener
 * carries into the next test.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set only by the test that uses the stub bank server; in other tests it stays null, which
	 * tearDown checks.
	 */
	QuizServer server;
	/**
	 * Built by stall, which replaces any earlier one; stop(0) closes it without waiting for open
	 * exchanges.
	 */
	HttpServer stalled;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		if (stalled != null) {
			stalled.stop(0);
		}
	}

	@Test
	public void theSwitchesShowAndKeepTheirStateAndALongPressExplains() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		int[] buttons = {R.id.minute_minder_button, R.id.score_settings_button, R.id.shuffle_button, R.id.practice_settings_button};
		int[] statuses = {R.id.minute_minder_status, R.id.score_settings_status, R.id.shuffle_status, R.id.practice_settings_status};
		int[] switches = {R.id.minute_minder_switch, R.id.score_settings_switch, R.id.shuffle_switch, R.id.practice_settings_switch};
		String[] keys = {"MinMinderSetting", "ScoreSetting", "ShuffleSetting", "PracticeSetting"};
		// These are the states the screen shows before any click: minute minder off and the other
		// three on.
		boolean[] defaults = {false, true, true, true};
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(defaults[i] ? "ON" : "OFF", ((TextView) settings.findViewById(statuses[i])).getText().toString());
			settings.findViewById(buttons[i]).performClick();
			// Reading with the key's own default as fallback means a missing key fails the check
			// instead of passing it.
			assertEquals(!defaults[i], Screen.prefs("UserDetails").getBoolean(keys[i], defaults[i]));
		}
		// A new Settings activity must read the flipped values back from preferences.
		settings = Robolectric.setupActivity(Settings.class);
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(defaults[i] ? "OFF" : "ON", ((TextView) settings.findViewById(statuses[i])).getText().toString());
			assertEquals(defaults[i] ? R.drawable.switch_off : R.drawable.switch_on,
					Screen.drawn(((ImageView) settings.findViewById(switches[i])).getDrawable()));
		}
		// A long press is checked only for the opening words of the explaining dialog it shows.
		settings.findViewById(R.id.shuffle_button).performLongClick();
		assertTrue(Screen.message().startsWith("Turn this setting ON to shuffle questions in Practice Mode."));
	}

	@Test
	public void theBankUpdateAddsTheMissingQuestionsThenSaysItIsUpToDate() throws Exception {
		// Device.serve returns the started QuizServer, which is kept in server so that tearDown
		// stops it.
		server = Device.serve("stubs/data");
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		Screen.waitFor(() -> Screen.message().contains("successfully updated"));
		// Going from the 100 shipped rows to 105 means five served questions were missing locally;
		// the next check picks out one of them by id, answer and type.
		assertEquals(105, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
		assertEquals(1, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE WHERE ID=? AND ANSWER=? AND QTYPE=?", "204", "Tokyo", "GK"));
		assertEquals(2, Screen.prefs("UserDetails").getInt("MyBankVersion", 0));

		// A second run against the same server must find nothing new, so the count stays 105.
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		Screen.waitFor(() -> Screen.message().equals("Your Question Bank is already Up to date."));
		assertEquals(105, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
	}

	/** Points the app at a bank server that takes each request and answers none, or only the version check with version 2. */
	void stall(boolean answersVersion) throws IOException {
		if (stalled != null) {
			stalled.stop(0);
		}
		// Port 0 lets the system pick a free port, which is then passed to Device.proxyTo.
		stalled = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		stalled.createContext("/", exchange -> {
			// Any other request is neither answered nor closed, so the app's connection stays open
			// until the app gives up.
			if (answersVersion && exchange.getRequestURI().getPath().endsWith("get_bank_version.php")) {
				// The reply carries success 1 and bank version 2, so the app moves past the check
				// to the update step, which this server then leaves hanging.
				byte[] reply = "{\"success\":1,\"products\":[{\"bank_version\":\"2\"}]}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, reply.length);
				exchange.getResponseBody().write(reply);
				exchange.close();
			}
		});
		stalled.start();
		Device.proxyTo(stalled.getAddress().getPort());
	}

	/**
	 * Looks through every shown dialog, not just the latest, for one that is still showing and
	 * contains progress_text.
	 */
	static boolean progressShown() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(R.id.progress_text) != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aCheckOrADownloadStillRunningAfterThirtySecondsIsGivenUpAndItsProgressCleared() throws Exception {
		stall(false);
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		assertTrue(progressShown());
		// Thirty seconds of main-looper time fire the app's timeout while the request is still
		// hanging on the stalled server.
		Screen.pass(Duration.ofSeconds(30));
		assertEquals("There seems to be some connectivity problems. Please try again.", Screen.message());
		assertFalse(progressShown());
		Screen.press(R.id.dialog_yes_button);

		// In this second round the version check succeeds, so the thirty seconds now run out
		// during the download.
		stall(true);
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		// Waits until the progress dialog reads Updating..., which shows that the check has
		// finished, before the clock is advanced.
		Screen.waitFor(() -> progressShown() && Screen.text(Screen.dialog(), R.id.progress_text).equals("Updating..."));
		Screen.pass(Duration.ofSeconds(30));
		assertEquals("There seems to be some connectivity problems. Please try again.", Screen.message());
		assertFalse(progressShown());
		// A download that is given up stores no bank version.
		assertFalse(Screen.prefs("UserDetails").contains("MyBankVersion"));
	}

	@Test
	public void theBankUpdateReportsAServerDownOrNoNetwork() throws Exception {
		Device.serversDown();
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		Screen.waitFor(() -> Screen.message().equals("There seems to be some connectivity problems. Please try again."));
		// With the device offline the refusal is immediate, so the message is read without
		// waitFor.
		Device.disconnect();
		settings.findViewById(R.id.qupdate_settings_button).performClick();
		assertEquals("Please connect to the internet and try again!", Screen.message());
		assertFalse(Screen.prefs("UserDetails").contains("MyBankVersion"));
		// Neither failure changed the 100 shipped rows.
		assertEquals(100, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
	}
}
