/*
 * Drives the timed-test activity under Robolectric through the shared Quiz, Screen and Device
 * helpers. Each test opens the activity from its launch button, picks a duration from the list,
 * accepts the ready dialog and then moves the clock on with Screen.pass. The checks cover the
 * result when time runs out, with its saved best score and counters, the answer review, negative
 * marking, the minute minder and the last-seconds warning.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimedTestTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test so the question database exists before a quiz reads
		// QUESTION_TABLE.
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	@Test
	public void theWholeTestCountdownEndsTheTestWithDurationLessFiveQuestionsAndTheMinuteMinderPlays() {
		// The minder setting must be written before the activity opens; the other tests leave it
		// unset, which keeps the minder off.
		Screen.prefs("UserDetails").edit().putBoolean("MinMinderSetting", true).commit();
		TimedTest test = Quiz.open(TimedTest.class, R.id.timed_button, false);
		Quiz quiz = new Quiz(test, "QUESTION_TABLE");
		Quiz.choose(0);
		assertEquals("In this test you will be given 30 minutes to complete the test. Are you ready?", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		quiz.answer(true);
		RadioButton wrong = quiz.pick(false);
		quiz.next();
		// After 29 of the 30 minutes the test is still on question 3, and the minder has already
		// left its PREPARED state, so it started with one minute to go.
		Screen.pass(Duration.ofMinutes(29));
		assertEquals("Question: 3", quiz.shown(R.id.QsNoText));
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(test.min_minder).getState());
		Screen.pass(Duration.ofMinutes(1));

		// A score of 1.0 is one right and one wrong answer with no deduction; it becomes the Timed
		// best, and both completion counters read 1.
		assertEquals("You've completed the test! \nYour Score: 1.0", Screen.message());
		assertEquals(1f, Screen.prefs("MyBest").getFloat("Timed", 0), 0);
		assertTrue(Screen.prefs("MyBest").contains("Timed_Date"));
		assertEquals("1", Screen.prefs("UserDetails").getString("TimedTestCompleted", null));
		assertEquals("1", Screen.prefs("UserDetails").getString("TotalTestCompleted", null));

		// Accepting the end dialog starts the review; one next lands on question 2, whose wrong
		// pick is marked wrong beside the correct option.
		Screen.press(R.id.dialog_yes_button);
		quiz.next();
		assertEquals("Answer of Qs: 2", quiz.shown(R.id.QsNoText));
		assertEquals(R.drawable.option_selection_wrong, Screen.drawn(wrong.getBackground()));
		assertEquals(R.drawable.option_correct, Screen.drawn(quiz.reviewedAnswer().getBackground()));
		// Review pages are counted up to the one that finishes the activity: 25 for a 30-minute
		// test, five fewer questions than minutes.
		int reviewed = 2;
		for (quiz.next(); !test.isFinishing(); quiz.next()) {
			reviewed++;
		}
		assertEquals(25, reviewed);
	}

	@Test
	public void negativeMarkingTakesHalfAMarkAWrongAnswerAndTheMinderStaysQuietWhenOff() {
		TimedTest test = Quiz.open(TimedTest.class, R.id.timed_button, true);
		Quiz quiz = new Quiz(test, "QUESTION_TABLE");
		// Choice 1 with negative marking on gives 45 minutes, and one wrong answer scores 0 - 0.5
		// = -0.5, kept under NegativeTimed rather than Timed.
		Quiz.choose(1);
		assertEquals("In this test you will be given 45 minutes to complete the test. \u00bd mark will be deducted for every wrong answer! Are you ready?",
				Screen.message());
		Screen.press(R.id.dialog_yes_button);
		quiz.pick(false);
		Screen.pass(Duration.ofMinutes(2));
		test.findViewById(R.id.submitbutton).performClick();
		assertEquals("You've completed the test! \nYour Score: -0.5", Screen.message());
		assertEquals(-0.5f, Screen.prefs("MyBest").getFloat("NegativeTimed", 0), 0);
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(test.min_minder).getState());
	}

	@Test
	public void onlyTheLastTenSecondsOfALongTestTurnTheClockRedAndTick() {
		TimedTest test = Quiz.open(TimedTest.class, R.id.timed_button, false);
		Quiz quiz = new Quiz(test, "QUESTION_TABLE");
		// Choice 3 runs 75 minutes: 14:55 in leaves 4500 - 895 = 3605 s (01:00:05), 30:05 more
		// leaves 1800 s (00:30:00), and 29:55 more leaves 5 s.
		Quiz.choose(3);
		Screen.press(R.id.dialog_yes_button);
		TextView clock = (TextView) test.findViewById(R.id.timeleft);
		Duration[] waits = {Duration.ofSeconds(14 * 60 + 55), Duration.ofSeconds(30 * 60 + 5), Duration.ofSeconds(29 * 60 + 55)};
		String[] shown = {"01:00:05", "00:30:00", "00:00:05"};
		for (int i = 0; i < waits.length; i++) {
			Screen.pass(waits[i]);
			assertEquals("Time left:  " + shown[i], quiz.shown(R.id.timeleft));
			// Only the third stop, with 5 s left, has a red clock and a started ticker; the
			// 30-minute mark does not set them.
			assertEquals(i == 2, clock.getCurrentTextColor() == Color.RED);
			assertEquals(i == 2, shadowOf(test.ticker).getState() != ShadowMediaPlayer.State.PREPARED);
		}
	}
}
