/*
 * Drives Verbal practice opened from the practice menu, with shuffle set in the preferences before
 * the menu opens. With shuffle off, questions follow bank order, so the expected texts and IDs are
 * fixed; with shuffle on, only membership is checked. Picks are judged by the resource ids
 * Screen.drawn returns for option and toast backgrounds. The last test renders natively at a fixed
 * narrow size to measure the layout.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

	Practice practice;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	/** Opens Verbal practice from the practice menu. */
	void open(boolean shuffle) {
		// The setting is written before the menu opens, so Practice reads it when built.
		Screen.prefs("UserDetails").edit().putBoolean("ShuffleSetting", shuffle).commit();
		SelectPractice menu = Robolectric.setupActivity(SelectPractice.class);
		menu.findViewById(R.id.verbal).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		practice = Robolectric.buildActivity(Practice.class, intent).setup().get();
	}

	String shown(int id) {
		return ((TextView) practice.findViewById(id)).getText().toString();
	}

	RadioButton option(int n) {
		// n is 1-based: 1 gives option1 and 4 gives option4; a value outside 1..4 throws.
		return (RadioButton) practice.findViewById(new int[] {R.id.option1, R.id.option2, R.id.option3, R.id.option4}[n - 1]);
	}

	int toastBackground() {
		// The toast's own view background tells a right pick from a wrong one.
		return Screen.drawn(ShadowToast.getLatestToast().getView().findViewById(R.id.toastText).getBackground());
	}

	/**
	 * The number is typed as given, so out-of-range and overlong values reach the screen's own
	 * check.
	 */
	void jumpTo(String number) {
		practice.findViewById(R.id.goto_button).performClick();
		((EditText) Screen.dialog().findViewById(R.id.enter_qsno_box)).setText(number);
		Screen.press(R.id.jump_button);
	}

	@Test
	public void inOrderAPickIsMarkedRightOrWrongAndShowAnswerRevealsAsNextAndPreviousMove() {
		open(false);
		assertEquals("Question: 1", shown(R.id.QsNoText));
		assertEquals("Choose the synonym of ABUNDANT.", shown(R.id.qsView));
		option(2).performClick();
		assertEquals(R.drawable.option_correct, Screen.drawn(option(2).getBackground()));
		assertEquals(R.drawable.toast_correct, toastBackground());
		// After a pick the other options are disabled; moving next enables them again.
		assertFalse(option(1).isEnabled());

		practice.findViewById(R.id.next_button).performClick();
		assertEquals("Choose the antonym of ANCIENT.", shown(R.id.qsView));
		assertTrue(option(1).isEnabled());
		option(1).performClick();
		assertEquals(R.drawable.option_wrong, Screen.drawn(option(1).getBackground()));
		// A wrong pick marks the picked option wrong and also shows the right one as correct.
		assertEquals(R.drawable.option_correct, Screen.drawn(option(2).getBackground()));
		assertEquals(R.drawable.toast_wrong, toastBackground());

		practice.findViewById(R.id.next_button).performClick();
		practice.findViewById(R.id.show_answer).performClick();
		assertEquals("Accommodate", option(3).getText().toString());
		assertEquals(R.drawable.option_correct, Screen.drawn(option(3).getBackground()));
		// Show answer marks only the correct option and leaves the rest normal.
		assertEquals(R.drawable.option_normal, Screen.drawn(option(1).getBackground()));

		practice.findViewById(R.id.previous_button).performClick();
		assertEquals("Question: 2", shown(R.id.QsNoText));
		assertEquals("Choose the antonym of ANCIENT.", shown(R.id.qsView));
	}

	@Test
	public void jumpingMovesToANumberInRangeAndTheEndOffersOnceMoreAndQuit() {
		open(false);
		// 25 is the last Verbal question, so valid numbers run from 1 to 25.
		jumpTo("25");
		assertEquals("Question: 25", shown(R.id.QsNoText));
		assertEquals("Fill in the blank: Neither Ravi nor his friends ___ coming.", shown(R.id.qsView));
		practice.findViewById(R.id.next_button).performClick();
		// Next at the end opens a dialog and stays on 25; yes starts again at question 1.
		assertEquals("You've reached the end of this section. What would you like to do?", Screen.message());
		assertEquals("Question: 25", shown(R.id.QsNoText));
		Screen.press(R.id.dialog_yes_button);
		assertEquals("Question: 1", shown(R.id.QsNoText));
		assertEquals("Choose the synonym of ABUNDANT.", shown(R.id.qsView));

		jumpTo("26");
		assertEquals("Enter a number within the limits of your Q's bank.", ShadowToast.getTextOfLatestToast());
		assertEquals("Question: 1", shown(R.id.QsNoText));
		jumpTo("99999999999");
		// Eleven digits do not fit in an int, yet the input gets the same toast as 26; the count
		// of 2 shows both bad jumps were refused.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("Enter a number within the limits of your Q's bank.", ShadowToast.getTextOfLatestToast());

		jumpTo("25");
		practice.findViewById(R.id.next_button).performClick();
		// No on the end dialog closes practice.
		Screen.press(R.id.dialog_no_button);
		assertTrue(practice.isFinishing());
	}

	@Test
	public void theStarAddsAndRemovesTheFavoriteAndShareSendsTheQuestion() {
		open(false);
		ImageView star = (ImageView) practice.findViewById(R.id.fav_button);
		star.performClick();
		assertEquals("Added to Favorites", Screen.toast());
		// The favorite row is keyed by ID 11, the first Verbal question, and its type.
		assertEquals(1, Screen.count("SELECT COUNT(*) FROM FAV_TABLE WHERE ID=? AND QTYPE=?", "11", "Verbal"));
		assertEquals(R.drawable.fav_on, Screen.drawn(star.getDrawable()));
		star.performClick();
		assertEquals("Deleted from favorites", Screen.toast());
		assertEquals(0, Screen.count("SELECT COUNT(*) FROM FAV_TABLE"));
		assertEquals(R.drawable.fav_off, Screen.drawn(star.getDrawable()));

		practice.findViewById(R.id.share_qs_button).performClick();
		Intent share = shadowOf(practice).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the question, a blank line, then the options lettered A) to D).
		assertEquals("Choose the synonym of ABUNDANT.\n\nA) Scarce\nB) Plentiful\nC) Rare\nD) Tiny", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shuffledPracticeGoesThroughEachQuestionOfTheCategoryOnceWithNoJump() {
		open(true);
		// Jumping is hidden while shuffled.
		assertEquals(View.GONE, practice.findViewById(R.id.goto_button).getVisibility());
		Set<String> seen = new HashSet<String>();
		// Twenty-five distinct texts over 25 steps means no repeats, and each text appears exactly
		// once among Verbal rows; the 25th next opens the end dialog.
		for (int i = 1; i <= 25; i++) {
			seen.add(shown(R.id.qsView));
			practice.findViewById(R.id.next_button).performClick();
		}
		assertEquals(25, seen.size());
		for (String question : seen) {
			assertEquals(1, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE WHERE QTYPE=? AND QUESTION=?", "Verbal", question));
		}
		assertEquals("You've reached the end of this section. What would you like to do?", Screen.message());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onANarrowScreenTheNumberShowsOnOneLineAndTheRibbonAndImagesFit() {
		open(false);
		TextView number = (TextView) practice.findViewById(R.id.QsNoText);
		assertEquals(1, number.getLineCount());
		// The label must be at least as wide as "Question: 1" measured with its own paint.
		assertTrue(number.getWidth() >= number.getPaint().measureText("Question: 1"));
		for (int id : new int[] {R.id.PracticeTypeView, R.id.fav_button, R.id.goto_button, R.id.share_qs_button}) {
			View image = practice.findViewById(id);
			// Each ribbon item has a nonzero width and a right edge inside its parent.
			assertTrue(image.getWidth() > 0 && image.getRight() <= ((View) image.getParent()).getWidth());
		}
	}
}
