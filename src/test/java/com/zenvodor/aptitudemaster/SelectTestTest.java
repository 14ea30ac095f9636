/*
 * Checks the test menu. The negative-marking toggle changes its label and tile colour and shows
 * its notice only once. The state the toggle is in when a tile is pressed reaches StressTest or
 * TimedTest as the NegativeEnabled extra. The remaining tiles launch the online test, high scores
 * and settings.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectTestTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
	}

	@Test
	public void theNegativeToggleFlipsShowsItsNoticeOnceAndReachesTheTests() {
		SelectTest menu = Robolectric.setupActivity(SelectTest.class);
		Button toggle = (Button) menu.findViewById(R.id.negativeToggle);
		toggle.performClick();
		assertEquals("  Negative Mark ON", toggle.getText().toString());
		assertEquals(R.drawable.tile_green, Screen.drawn(toggle.getBackground()));
		assertEquals("You just turned on negative marking. It is applicable for Stress Test & Timed Test only.", Screen.message());
		// Dismissing the notice leaves the menu in front for the tile clicks that follow.
		Screen.press(R.id.dialog_yes_button);
		menu.findViewById(R.id.stress_button).performClick();
		Intent stress = shadowOf(menu).getNextStartedActivity();
		assertEquals(StressTest.class.getName(), stress.getComponent().getClassName());
		// The fallback of -1 would reveal a missing extra; 1 means on and 0 means off.
		assertEquals(1, stress.getIntExtra("NegativeEnabled", -1));

		toggle.performClick();
		assertEquals("  Negative Mark OFF", toggle.getText().toString());
		assertEquals(R.drawable.tile_red, Screen.drawn(toggle.getBackground()));
		menu.findViewById(R.id.timed_button).performClick();
		Intent timed = shadowOf(menu).getNextStartedActivity();
		assertEquals(TimedTest.class.getName(), timed.getComponent().getClassName());
		assertEquals(0, timed.getIntExtra("NegativeEnabled", -1));

		// A fresh menu toggled on again must not add a dialog. The single dialog shown is the
		// first notice, so switching off showed none either, and the record that the notice was
		// seen outlives the first menu.
		Robolectric.setupActivity(SelectTest.class).findViewById(R.id.negativeToggle).performClick();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theOtherTilesOpenTheOnlineTestHighScoresAndSettings() {
		SelectTest menu = Robolectric.setupActivity(SelectTest.class);
		menu.findViewById(R.id.online_test).performClick();
		assertEquals(OnlineTest.class.getName(), Screen.next(menu));
		menu.findViewById(R.id.score).performClick();
		assertEquals(HighScore.class.getName(), Screen.next(menu));
		menu.findViewById(R.id.settings_tile).performClick();
		assertEquals(Settings.class.getName(), Screen.next(menu));
	}
}
