/*
 * Tests the two score tabs. Personal Best is fed by a real stress test run that writes MyBest
 * preferences. Global Best talks to the QuizServer from Device.serve through the proxy setting, or
 * to a dead port set by Device.serversDown. Loading is asynchronous, so tests poll with
 * Screen.waitFor. tearDown stops the server whether or not the test passed.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quizserver.QuizServer;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {

	/**
	 * Stays null in tests that start no server, which tearDown checks.
	 */
	QuizServer server;
	HighScore scores;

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

	/** Opens the high scores from a Welcome preview. */
	void open() {
		Welcome welcome = Robolectric.setupActivity(Welcome.class);
		// Reaching HighScore through a Welcome preview gives it the intent Welcome builds.
		welcome.findViewById(R.id.StressPreview).performClick();
		scores = Robolectric.buildActivity(HighScore.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
		// Runs pending main-looper work so the first tab's fragment is attached before its views
		// are read.
		Screen.idle();
	}

	/** Opens the high scores on the Global Best tab and waits for the board. */
	void openGlobalBest() throws InterruptedException {
		open();
		// Index 1 is the second tab added in HighScore.onCreate; selecting it swaps in GlobalBest,
		// which starts the load.
		scores.getSupportActionBar().setSelectedNavigationItem(1);
		// The wait ends when the label leaves "Loading..." or when a dialog shows, so both the
		// success and the failure paths stop it.
		Screen.waitFor(() -> !shown(R.id.GlobalScoreInfo).equals("Loading...") || !Screen.message().isEmpty());
	}

	String shown(int id) {
		return ((TextView) scores.findViewById(id)).getText().toString();
	}

	ListView board() {
		return (ListView) scores.findViewById(R.id.global_best_list);
	}

	Dialog clickRow(int position) {
		ListView board = board();
		// performItemClick needs a row view, so the adapter builds one for the position; the
		// position doubles as the id.
		board.performItemClick(board.getAdapter().getView(position, null, board), position, position);
		return Screen.dialog();
	}

	@Test
	public void personalBestShowsTheBestScoresAndDatesAFinishedTestStored() {
		// A stress test is started and submitted with one correct pick, so the stored best is 1.
		Quiz quiz = new Quiz(Quiz.open(StressTest.class, R.id.stress_button, false), "QUESTION_TABLE");
		Quiz.choose(0);
		Screen.press(R.id.dialog_yes_button);
		quiz.pick(true);
		quiz.test.findViewById(R.id.submitbutton).performClick();
		// The date is read back from the preferences rather than computed, so the assertion does
		// not depend on the clock.
		String date = Screen.prefs("MyBest").getString("Stress_Date", null);

		open();
		assertEquals("Best Score: 1", shown(R.id.StressScoreView));
		assertEquals("On: " + date, shown(R.id.StressDateView));
		// Only the stress best was stored, so the other labels end right after their prefix.
		assertEquals("With -ve marking: ", shown(R.id.NegativeStressScoreView));
		assertEquals("Best Score: ", shown(R.id.TimedScoreView));
		assertEquals("On:  ", shown(R.id.OnlineDateView));
	}

	@Test
	public void globalBestRanksTheBoardOpensRowsAndFindsTheUser() throws Exception {
		server = Device.serve("stubs/data");
		openGlobalBest();
		assertEquals("Top 100", shown(R.id.GlobalScoreInfo));
		assertEquals("(01/12/2026)", shown(R.id.TestDateView));
		// The stub data holds a three-row board.
		assertEquals(3, board().getAdapter().getCount());

		// Row 0 belongs to the signed-up user and offers sharing; row 2 is another user's and
		// hides it.
		Dialog own = clickRow(0);
		assertEquals("Asha, Your Rank:", Screen.text(own, R.id.name_label));
		assertEquals("1", Screen.text(own, R.id.SingleUserRankView));
		assertEquals(View.VISIBLE, own.findViewById(R.id.share_frame).getVisibility());
		own.findViewById(R.id.share_button).performClick();
		// Sharing goes through a chooser, so the text is in the intent wrapped in EXTRA_INTENT.
		Intent share = shadowOf(scores).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I got ranked 1 on AptitudeMaster."));
		Dialog other = clickRow(2);
		assertEquals("Ravi, Got Ranked:", Screen.text(other, R.id.name_label));
		assertEquals("3", Screen.text(other, R.id.SingleUserRankView));
		assertEquals("with score: 5.5", Screen.text(other, R.id.score_label));
		assertEquals(View.GONE, other.findViewById(R.id.share_frame).getVisibility());

		// Find Me narrows the board to the row whose email matches the stored one.
		scores.findViewById(R.id.FindMe).performClick();
		Screen.waitFor(() -> shown(R.id.GlobalScoreInfo).equals("Here's your result"));
		assertEquals(1, board().getAdapter().getCount());
		assertEquals("asha@example.com", ((java.util.Map<?, ?>) board().getAdapter().getItem(0)).get("email"));
	}

	@Test
	public void findMeSaysWhenTheUserHasNoScore() throws Exception {
		// The stored email has no entry on the board, so Find Me finds nothing.
		Screen.prefs("UserDetails").edit().putString("Emailid", "nobody@example.com").commit();
		server = Device.serve("stubs/data");
		openGlobalBest();
		scores.findViewById(R.id.FindMe).performClick();
		// The button hides when the search ends; the board keeps its three rows.
		Screen.waitFor(() -> scores.findViewById(R.id.FindMe).getVisibility() == View.GONE);
		assertEquals("Could not find you... Maybe you didn't attend this test?", ShadowToast.getTextOfLatestToast());
		assertEquals(3, board().getAdapter().getCount());
	}

	@Test
	public void anEmptyBoardOrAServerDownSaySo() throws Exception {
		// An empty folder gives the server no data, so the board is reported empty and Find Me
		// stays invisible.
		server = Device.serve(Files.createTempDirectory("empty").toString());
		openGlobalBest();
		assertEquals("There are no scores available at the moment...", shown(R.id.GlobalScoreInfo));
		assertEquals(View.INVISIBLE, scores.findViewById(R.id.FindMe).getVisibility());

		// The same test then reroutes to a dead port; a second open shows the connectivity dialog,
		// and yes closes the screen.
		Device.serversDown();
		openGlobalBest();
		assertEquals("There seems to be some connectivity problems. Please try again.", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		assertTrue(scores.isFinishing());
	}
}
