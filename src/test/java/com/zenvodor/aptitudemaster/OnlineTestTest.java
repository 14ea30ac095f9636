/*
 * Drives the online test against a QuizServer serving stubs/data, an empty folder or an
 * announcement folder, and also against a dead port or disconnected networks. A run opens the
 * screen through Quiz, waits for the loading dialog and accepts it. It then answers through the
 * Quiz helper over the online_test table and submits. It checks the score dialog, the preferences,
 * the growth of the question bank and the score the server holds. tearDown stops the server.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTestTest {

	QuizServer server;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		Screen.signedUp();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	static OnlineTest open() {
		return Quiz.open(OnlineTest.class, R.id.online_test, false);
	}

	/** Opens the online test and waits for the dialog that loading the test ends in. */
	static String openAndLoad() throws InterruptedException {
		open();
		// Loading is asynchronous; the first dialog text of any kind ends the wait.
		Screen.waitFor(() -> !Screen.message().isEmpty());
		return Screen.message();
	}

	/** The score the rank board holds for the signed-up user. */
	static String scoreOnTheBoard() throws Exception {
		List<NameValuePair> params = Collections.singletonList(new BasicNameValuePair("email", "asha@example.com"));
		// Asks the server directly; the proxy setting sends this host to the local server. The
		// score is read from the first entry of the "product" array.
		JSONObject reply = new JSONParser().makeHttpRequest("http://www.rankboard.example/android_connect/get_single_user.php", "POST", params);
		return reply.getJSONArray("product").getJSONObject(0).getString("score");
	}

	@Test
	public void aRunScoresTheServersMarksStoresTheBestJoinsTheBankAndPublishesTheScore() throws Exception {
		server = Device.serve("stubs/data");
		OnlineTest test = open();
		Screen.waitFor(() -> Screen.message().startsWith("You have"));
		// 5 questions, 2 marks per correct answer and 0.5 deducted per wrong one.
		assertEquals("You have 5 questions & 10 minutes to complete the test. 2 marks will be awarded for every correct answer."
				+ " 0.5 marks will be deducted for every wrong answer! Are you ready?", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		// Accepting stores the test's id, 7; a later test seeds the same id to trigger the
		// already-attempted reply.
		assertEquals(7, Screen.prefs("UserDetails").getInt("TestID", 0));
		Quiz quiz = new Quiz(test, "online_test");
		quiz.answer(true);
		quiz.answer(true);
		// Two right, one wrong and two unanswered: 2 × 2 − 0.5 = 3.5; unanswered questions cost
		// nothing.
		quiz.answer(false);
		test.findViewById(R.id.submitbutton).performClick();
		// Submitting with unanswered questions asks for confirmation first.
		assertEquals("You have not completed all the questions! Are you sure you want to end the test?", Screen.message());
		Screen.press(R.id.dialog_yes_button);

		assertEquals("You've completed the test. Your Score is: 3.5\nYour score has been published."
				+ " Keep checking global high scores to know your updated rank.", Screen.message());
		assertEquals(3.5f, Screen.prefs("MyBest").getFloat("NegativeOnline", 0), 0);
		assertEquals("1", Screen.prefs("UserDetails").getString("OnlineTestCompleted", null));
		assertEquals("1", Screen.prefs("UserDetails").getString("TotalTestCompleted", null));
		assertNotEquals("Never", Screen.prefs("UserDetails").getString("OnlineLastAttempted", "Never"));
		// The bank grows by six, from the 100 asset questions to 106.
		assertEquals(106, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
		assertEquals(1, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE WHERE ID=?", "106"));
		// Publishing finishes after the dialog, so the test waits for the toast before asking the
		// server.
		Screen.waitFor(() -> Screen.toast().startsWith("Score submitted successfully."));
		assertEquals("3.5", scoreOnTheBoard());
	}

	@Test
	public void withScoreSettingOffTheScoreIsSubmittedFromTheDialog() throws Exception {
		server = Device.serve("stubs/data");
		// With ScoreSetting off the score is not sent on its own, and the result dialog offers a
		// submit button instead.
		Screen.prefs("UserDetails").edit().putBoolean("ScoreSetting", false).commit();
		OnlineTest test = open();
		Screen.waitFor(() -> Screen.message().startsWith("You have"));
		Screen.press(R.id.dialog_yes_button);
		new Quiz(test, "online_test").answer(true);
		test.findViewById(R.id.submitbutton).performClick();
		Screen.press(R.id.dialog_yes_button);
		// One right answer scores 2, shown without decimals, while the server later reports "2.0".
		assertEquals("You've completed the test. Your Score is: 2", Screen.message());
		View submit = Screen.dialog().findViewById(R.id.submit_score_button);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		Screen.waitFor(() -> Screen.toast().startsWith("Score submitted successfully."));
		assertEquals("2.0", scoreOnTheBoard());
	}

	@Test
	public void comingBackToARunningTestKeepsItAndQuittingItStopsItsClock() throws Exception {
		server = Device.serve("stubs/data");
		// start returns the controller so the test can drive pause and resume.
		ActivityController<OnlineTest> screen = Quiz.start(OnlineTest.class, R.id.online_test, false);
		Screen.waitFor(() -> Screen.message().startsWith("You have"));
		Screen.press(R.id.dialog_yes_button);
		Quiz quiz = new Quiz(screen.get(), "online_test");
		quiz.answer(true);
		// An unchanged dialog count after resume shows that no new load or start dialog appeared;
		// the run is still at question 2.
		int dialogs = ShadowDialog.getShownDialogs().size();
		screen.pause().resume();
		Screen.idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals("Question: 2", quiz.shown(R.id.QsNoText));

		screen.get().onBackPressed();
		assertTrue(Screen.message().startsWith("WARNING! If you quit now"));
		Screen.press(R.id.dialog_yes_button);
		assertTrue(screen.get().isFinishing());
		// Ten minutes is the test's full time; a clock still running would end the test and write
		// OnlineTestCompleted.
		Screen.pass(Duration.ofMinutes(10));
		assertFalse(Screen.prefs("UserDetails").contains("OnlineTestCompleted"));
		// Quitting leaves the six downloaded rows in online_test.
		assertEquals(6, Screen.count("SELECT COUNT(*) FROM online_test"));
	}

	@Test
	public void noTestAnAnnouncementOrATestAlreadyTakenEachSaySo() throws Exception {
		// An empty folder gives the server no test.
		Path none = Files.createTempDirectory("none");
		server = Device.serve(none.toString());
		assertEquals("There are no tests at the moment. Be back in a few days... ", openAndLoad());
		server.stop();

		Path announcement = Files.createTempDirectory("announcement");
		// An online_test.properties file with an announcement key makes the server reply with that
		// text.
		Files.write(announcement.resolve("online_test.properties"), "announcement=A new test comes on Monday.".getBytes("UTF-8"));
		server = Device.serve(announcement.toString());
		assertEquals("A new test comes on Monday.", openAndLoad());
		server.stop();

		// TestID 7 matches the stub test, so loading ends with the already-attempted message.
		Screen.prefs("UserDetails").edit().putInt("TestID", 7).commit();
		server = Device.serve("stubs/data");
		assertTrue(openAndLoad().startsWith("Thank you for your interest. But you have already attempted this test."));
	}

	@Test
	public void noSignUpAServerDownOrNoNetworkStopTheTest() throws Exception {
		// With no email the screen asks for sign-up before any request, so no server is needed.
		Screen.prefs("UserDetails").edit().remove("Emailid").commit();
		OnlineTest test = open();
		assertTrue(Screen.message().startsWith("You have to sign up to attend the Online Test."));
		Screen.press(R.id.dialog_yes_button);
		assertEquals(SignUp.class.getName(), Screen.next(test));

		Screen.signedUp();
		// Signed up but pointed at a dead port, loading ends in the connectivity dialog.
		Device.serversDown();
		assertEquals("There seems to be some connectivity problems. Please try again.", openAndLoad());

		Device.disconnect();
		test = open();
		// With every network disconnected the message appears at once, without a wait, so the
		// check comes before any request.
		assertEquals("An active internet connection could not be found. Please connect to the internet and try again.", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		assertTrue(test.isFinishing());
	}
}
