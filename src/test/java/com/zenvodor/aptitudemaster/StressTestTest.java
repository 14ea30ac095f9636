/*
 * Plays the stress test through Quiz and Screen. In a negative-marking run a right answer scores
 * 1, a wrong one takes off half a mark, and a skipped question costs nothing. Each question moves
 * on by itself after 60 seconds. Each marking mode keeps its best score under its own MyBest key,
 * which changes only when beaten. After submitting, the review walks back through the questions
 * showing the chosen option and the right one. Other tests check that destroying the activity
 * stops its clock and that a run of 100 asks 100 distinct questions.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StressTestTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	@Test
	public void aNegativeRunScoresRightLessHalfAWrongStoresItsBestAndReviewsEachAnswer() {
		Quiz quiz = new Quiz(Quiz.open(StressTest.class, R.id.stress_button, true), "QUESTION_TABLE");
		// Entry 0 of the list dialog is used here; in the last test, entry 4 gives a run of 100.
		Quiz.choose(0);
		assertEquals("In this test you will be given 1 minute to answer each question. \u00bd mark will be deducted for every wrong answer! Are you ready?",
				Screen.message());
		Screen.press(R.id.dialog_yes_button);
		assertEquals("Question: 1", quiz.shown(R.id.QsNoText));
		// Questions 1 and 2 are answered right, 3 wrong, and 4 is skipped with next alone, which
		// leaves question 5 on screen.
		quiz.answer(true);
		quiz.answer(true);
		RadioButton wrong = quiz.pick(false);
		quiz.next();
		quiz.next();
		assertEquals("Question: 5", quiz.shown(R.id.QsNoText));
		// Sixty seconds without an answer move the test from question 5 to question 6.
		Screen.pass(Duration.ofSeconds(60));
		assertEquals("Question: 6", quiz.shown(R.id.QsNoText));
		quiz.test.findViewById(R.id.submitbutton).performClick();

		// 2 right minus half of 1 wrong gives 1.5, and the unanswered questions count zero.
		assertEquals("You've completed the test!\nYour Score: 1.5", Screen.message());
		SharedPreferences best = Screen.prefs("MyBest");
		assertEquals(1.5f, best.getFloat("NegativeStress", 0), 0);
		assertTrue(best.contains("Negative_Stress_Date"));
		// A negative run writes only NegativeStress and leaves the normal Stress best untouched.
		assertFalse(best.contains("Stress"));
		assertEquals("1", Screen.prefs("UserDetails").getString("StressTestCompleted", null));
		assertEquals("1", Screen.prefs("UserDetails").getString("TotalTestCompleted", null));

		// Confirming the result dialog starts the review at the first question.
		Screen.press(R.id.dialog_yes_button);
		assertEquals("Answer of Qs: 1", quiz.shown(R.id.QsNoText));
		RadioButton right = quiz.reviewedAnswer();
		assertTrue(right.isChecked());
		assertEquals(R.drawable.option_selection_correct, Screen.drawn(right.getBackground()));
		quiz.next();
		quiz.next();
		// Two nexts reach question 3, where the wrong pick shows as a wrong selection and the
		// stored answer is marked correct without being selected.
		assertTrue(wrong.isChecked());
		assertEquals(R.drawable.option_selection_wrong, Screen.drawn(wrong.getBackground()));
		assertEquals(R.drawable.option_correct, Screen.drawn(quiz.reviewedAnswer().getBackground()));
		quiz.next();
		assertEquals("Answer of Qs: 4", quiz.shown(R.id.QsNoText));
		// Question 4 was skipped, so nothing is checked in review, yet its answer is still marked.
		assertEquals(-1, ((RadioGroup) quiz.test.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertEquals(R.drawable.option_correct, Screen.drawn(quiz.reviewedAnswer().getBackground()));
	}

	@Test
	public void aNegativeRunBelowItsBestLeavesBothBestsAloneAndANormalRunKeepsItsOwn() {
		// A stored best of 5 that a score of 0.0 cannot beat.
		Screen.prefs("MyBest").edit().putFloat("NegativeStress", 5f).commit();
		Quiz quiz = new Quiz(Quiz.open(StressTest.class, R.id.stress_button, true), "QUESTION_TABLE");
		Quiz.choose(0);
		Screen.press(R.id.dialog_yes_button);
		quiz.test.findViewById(R.id.submitbutton).performClick();
		assertEquals("You've completed the test!\nYour Score: 0.0", Screen.message());
		assertEquals(5f, Screen.prefs("MyBest").getFloat("NegativeStress", 0), 0);
		assertFalse(Screen.prefs("MyBest").contains("Stress"));

		quiz = new Quiz(Quiz.open(StressTest.class, R.id.stress_button, false), "QUESTION_TABLE");
		Quiz.choose(0);
		Screen.press(R.id.dialog_yes_button);
		// One wrong pick in a normal run scores 0.0, as the message shows, and still becomes the
		// first Stress best.
		quiz.pick(false);
		quiz.test.findViewById(R.id.submitbutton).performClick();
		assertEquals("You've completed the test!\nYour Score: 0.0", Screen.message());
		// A fallback of 99 shows that the key was really written with 0.
		assertEquals(0f, Screen.prefs("MyBest").getFloat("Stress", 99), 0);
		// The two runs submitted in this test bring the counter to 2.
		assertEquals("2", Screen.prefs("UserDetails").getString("StressTestCompleted", null));
	}

	@Test
	public void closingTheScreenMidTestStopsItsClock() {
		ActivityController<StressTest> screen = Quiz.start(StressTest.class, R.id.stress_button, false);
		Quiz quiz = new Quiz(screen.get(), "QUESTION_TABLE");
		Quiz.choose(0);
		Screen.press(R.id.dialog_yes_button);
		// Pausing, stopping and destroying the activity must cancel its per-question timer, so 60
		// seconds later the question number is unchanged.
		screen.pause().stop().destroy();
		Screen.pass(Duration.ofSeconds(60));
		assertEquals("Question: 1", quiz.shown(R.id.QsNoText));
	}

	@Test
	public void aRunOfAHundredAsksAHundredDifferentQuestionsAndTheReviewWalksThemAll() {
		Quiz quiz = new Quiz(Quiz.open(StressTest.class, R.id.stress_button, false), "QUESTION_TABLE");
		Quiz.choose(4);
		Screen.press(R.id.dialog_yes_button);
		Set<String> asked = new HashSet<String>();
		// The loop answers questions 1 to 99; the hundredth is recorded and picked afterwards,
		// then submitted instead of moved past.
		for (int n = 1; n < 100; n++) {
			// Question text plus first option identifies a question, as in Screen.answerOf.
			asked.add(quiz.shown(R.id.qsView) + "\n" + quiz.option(0).getText());
			quiz.answer(true);
		}
		assertEquals("Question: 100", quiz.shown(R.id.QsNoText));
		asked.add(quiz.shown(R.id.qsView) + "\n" + quiz.option(0).getText());
		assertEquals(100, asked.size());
		quiz.pick(true);
		quiz.test.findViewById(R.id.submitbutton).performClick();
		assertEquals("You've completed the test!\nYour Score: 100.0", Screen.message());

		Screen.press(R.id.dialog_yes_button);
		int reviewed = 1;
		// Each next in review advances one question, and after the last one the activity finishes
		// and ends the loop, leaving reviewed at 101.
		for (; !quiz.test.isFinishing(); quiz.next()) {
			assertEquals("Answer of Qs: " + reviewed++, quiz.shown(R.id.QsNoText));
			assertTrue(quiz.reviewedAnswer().isChecked());
		}
		assertEquals(101, reviewed);
	}
}
