/*
 * Checks the practice menu. Opening it leaves FAV_TABLE present and empty, each of the four
 * category buttons launches Practice with its own mode extra, and the favourites and settings
 * tiles launch their own screens.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectPracticeTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		// The bank is created before the menu opens, because the count below reads the database
		// file.
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
	}

	@Test
	public void itMakesTheFavoritesTableAndEachCategoryOpensPracticeInItsMode() {
		SelectPractice menu = Robolectric.setupActivity(SelectPractice.class);
		// A count of zero shows both that FAV_TABLE exists and that it starts empty; the query
		// would fail on a missing table.
		assertEquals(0, Screen.count("SELECT COUNT(*) FROM FAV_TABLE"));
		int[] buttons = {R.id.quantitative, R.id.verbal, R.id.reasoning, R.id.generalknowledge};
		String[] modes = {"Quantitative", "Verbal", "Reasoning", "GK"};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// Each click queues one intent, which is read straight away so each button is paired
			// with the mode at the same index.
			Intent practice = shadowOf(menu).getNextStartedActivity();
			assertEquals(Practice.class.getName(), practice.getComponent().getClassName());
			assertEquals(modes[i], practice.getStringExtra("mode"));
		}
		menu.findViewById(R.id.fav_button).performClick();
		assertEquals(SelectFavorites.class.getName(), Screen.next(menu));
		menu.findViewById(R.id.settings_tile).performClick();
		assertEquals(Settings.class.getName(), Screen.next(menu));
	}
}
