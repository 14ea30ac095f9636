/*
 * Builds favorites through the real practice screen, then tests the favorites menu and viewer.
 * setUp turns shuffle off so Verbal practice starts at the bank's first Verbal question. It stars
 * that question, moves next and stars the second, leaving two Verbal rows in FAV_TABLE. Tests read
 * counts from the menu and open the viewer with the intent the menu starts. Deletes are checked
 * against the database through Screen.count.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	SelectFavorites menu;

	/** Stars the first two Verbal questions in practice, then opens the favorites menu. */
	@Before
	public void setUp() throws Exception {
		Device.prepare();
		// The bank must be loaded before any screen reads questions.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// commit writes synchronously, so Practice sees the setting when it is built.
		Screen.prefs("UserDetails").edit().putBoolean("ShuffleSetting", false).commit();
		SelectPractice practiceMenu = Robolectric.setupActivity(SelectPractice.class);
		practiceMenu.findViewById(R.id.verbal).performClick();
		// The intent captured from the menu carries the chosen category into Practice.
		Practice practice = Robolectric.buildActivity(Practice.class, shadowOf(practiceMenu).getNextStartedActivity()).setup().get();
		practice.findViewById(R.id.fav_button).performClick();
		practice.findViewById(R.id.next_button).performClick();
		practice.findViewById(R.id.fav_button).performClick();
		menu = Robolectric.setupActivity(SelectFavorites.class);
	}

	String shown(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void theCountsShowAnEmptyCategorySaysSoAndAFullOneOpens() {
		assertEquals("2", shown(R.id.vcount_button));
		// Quantitative has no favorites, so its count is "0" and tapping it only shows a toast.
		assertEquals("0", shown(R.id.qcount_button));
		menu.findViewById(R.id.fav_quant_button).performClick();
		assertEquals("No questions found there!", Screen.toast());
		menu.findViewById(R.id.fav_verbal_button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals("Verbal", intent.getStringExtra("mode"));
		// The menu finishes itself when it opens the viewer.
		assertTrue(menu.isFinishing());

		Favorites favorites = Robolectric.buildActivity(Favorites.class, intent).setup().get();
		assertEquals("Choose the synonym of ABUNDANT.", ((TextView) favorites.findViewById(R.id.qsView)).getText().toString());
		Button right = (Button) favorites.findViewById(R.id.option2);
		assertEquals("Plentiful", right.getText().toString());
		// The viewer shows the stored answer already marked correct.
		assertEquals(R.drawable.option_correct, Screen.drawn(right.getBackground()));
		favorites.findViewById(R.id.previous_button).performClick();
		// At the first favorite there is no previous one, and at the second there is no next one;
		// both ends show the same toast.
		assertEquals("No more questions here!", Screen.toast());
		favorites.findViewById(R.id.next_button).performClick();
		assertEquals("Choose the antonym of ANCIENT.", ((TextView) favorites.findViewById(R.id.qsView)).getText().toString());
		favorites.findViewById(R.id.next_button).performClick();
		assertEquals("No more questions here!", Screen.toast());

		favorites.findViewById(R.id.fav_button).performClick();
		assertEquals("Are you sure you want to delete this question from your favorites?", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		// ID 12 is the second starred question, the one shown when the star was pressed; the other
		// row remains.
		assertEquals(0, Screen.count("SELECT COUNT(*) FROM FAV_TABLE WHERE ID=?", "12"));
		assertEquals(1, Screen.count("SELECT COUNT(*) FROM FAV_TABLE"));
		// After the delete the viewer returns to the menu.
		assertEquals(SelectFavorites.class.getName(), Screen.next(favorites));
	}

	@Test
	public void aLongPressEmptiesTheCategoryAfterConfirming() {
		// A long press clears the whole category after confirmation; both rows were Verbal, so the
		// table ends empty.
		menu.findViewById(R.id.fav_verbal_button).performLongClick();
		assertEquals("Are you sure you want to remove all questions from your favorites (Verbal)?", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		assertEquals(0, Screen.count("SELECT COUNT(*) FROM FAV_TABLE"));
		// The menu's count refreshes to "0" without reopening.
		assertEquals("0", shown(R.id.vcount_button));
	}
}
