/*
 * Drives one of the three tests the way a user would. open and start build the test menu,
 * optionally switch negative marking on and confirm its dialog, click a tile and then launch the
 * activity that click queued. A Quiz wraps that activity together with the name of the table its
 * questions come from. option(boolean) uses that table to look up the shown question through
 * Screen.answerOf and find the right radio button or a wrong one. pick, answer and next click
 * those buttons in turn, and choose clicks an entry of the latest list dialog.
 */
package com.zenvodor.aptitudemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A user taking one of the three tests, for the tests. */
final class Quiz {

	/**
	 * Indexed 0 to 3 by option(int); option(boolean) scans all four in this order and returns the
	 * first match.
	 */
	static final int[] OPTIONS = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};

	final Activity test;
	final String table;

	Quiz(Activity test, String table) {
		this.test = test;
		this.table = table;
	}

	/** Opens a test from the test menu, with negative marking toggled on or not. */
	static <T extends Activity> T open(Class<T> screen, int tile, boolean negative) {
		return start(screen, tile, negative).get();
	}

	/** Opens a test as open does, and keeps hold of its lifecycle. */
	static <T extends Activity> ActivityController<T> start(Class<T> screen, int tile, boolean negative) {
		SelectTest menu = Robolectric.setupActivity(SelectTest.class);
		if (negative) {
			menu.findViewById(R.id.negativeToggle).performClick();
			Screen.press(R.id.dialog_yes_button);
		}
		menu.findViewById(tile).performClick();
		// getNextStartedActivity hands over the intent the tile click queued, so its extras, such
		// as the negative-marking flag, reach the test activity. setup runs that activity through
		// to resumed and visible.
		return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup();
	}

	/** Picks the entry of the count or duration list. */
	static void choose(int position) {
		ListView list = (ListView) Screen.dialog().findViewById(R.id.listdialog_list);
		// The row view comes from the adapter, so the item click goes through the list's listener
		// as a tap would; position also serves as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Drains the main looper so that whatever the click posted has run before the caller looks
		// at the screen.
		Screen.idle();
	}

	String shown(int id) {
		return ((TextView) test.findViewById(id)).getText().toString();
	}

	RadioButton option(int n) {
		return (RadioButton) test.findViewById(OPTIONS[n]);
	}

	/** The option of the question on screen that holds its stored answer, or one that does not. */
	RadioButton option(boolean right) {
		// The question text and the first option together identify the row, because the lookup
		// queries by both.
		String answer = Screen.answerOf(table, shown(R.id.qsView), option(0).getText());
		for (int n = 0; n < 4; n++) {
			// With right false this returns the first option whose text differs from the stored
			// answer; if no option qualifies, the AssertionError below is thrown.
			if (option(n).getText().toString().equals(answer) == right) {
				return option(n);
			}
		}
		throw new AssertionError("no such option");
	}

	/** Picks the right or a wrong option of the question on screen, and returns it. */
	RadioButton pick(boolean right) {
		RadioButton option = option(right);
		option.performClick();
		return option;
	}

	/** Answers right or wrong, then moves on. */
	void answer(boolean right) {
		pick(right);
		next();
	}

	void next() {
		test.findViewById(R.id.next_button).performClick();
	}

	/** The option holding the stored answer of the question under review. */
	RadioButton reviewedAnswer() {
		// The same lookup works during review because the question and options on screen are those
		// of the question under review.
		return option(true);
	}
}
