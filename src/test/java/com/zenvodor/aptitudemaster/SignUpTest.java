/*
 * Checks the sign-up screen. A complete form saves the profile and the first-run defaults, marks
 * the first run done and moves on to Welcome. An empty field or an email without @ is refused with
 * a toast, and nothing is saved. Choosing to do it later on a repeat run only closes the screen,
 * and the email warning dialog appears only once. Each test gets a fresh SignUp activity from
 * setUp, and fill types the three fields and presses register.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * Created anew for every test by setUp.
	 */
	SignUp signUp;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		signUp = Robolectric.setupActivity(SignUp.class);
	}

	/**
	 * All three boxes are set before the click, so each call replaces the previous values instead
	 * of adding to them.
	 */
	void fill(String name, String place, String email) {
		((EditText) signUp.findViewById(R.id.namebox)).setText(name);
		((EditText) signUp.findViewById(R.id.placebox)).setText(place);
		((EditText) signUp.findViewById(R.id.emailbox)).setText(email);
		signUp.findViewById(R.id.register_button).performClick();
	}

	@Test
	public void registeringSavesTheDetailsWithTheDefaultsAndOpensWelcome() {
		fill("Asha", "Pune", "asha@example.com");
		SharedPreferences user = Screen.prefs("UserDetails");
		assertEquals("Asha", user.getString("Name", null));
		assertEquals("Pune", user.getString("Place", null));
		assertEquals("asha@example.com", user.getString("Emailid", null));
		assertFalse(user.getBoolean("MinMinderSetting", true));
		assertTrue(user.getBoolean("ScoreSetting", false));
		assertEquals("0", user.getString("TotalTestCompleted", null));
		assertEquals("Never", user.getString("OnlineLastAttempted", null));
		// ActiveSince must read as two digits, a month word and a four-digit year, separated by
		// spaces.
		assertTrue(user.getString("ActiveSince", "").matches("\\d\\d \\w+ \\d{4}"));
		// FirstTime set to 1 is the same value the do-it-later test presets to act as a later run.
		assertEquals(1, Screen.prefs("FirstTimeRunCheck").getInt("FirstTime", 0));
		assertEquals(Welcome.class.getName(), Screen.next(signUp));
		assertTrue(signUp.isFinishing());
	}

	@Test
	public void anEmptyFieldOrAnEmailWithoutAtIsRefused() {
		// The empty place is refused first; the second call then fails only because the email has
		// no @.
		fill("Asha", "", "asha@example.com");
		assertEquals("Please fill in your details...", Screen.toast());
		fill("Asha", "Pune", "asha.example.com");
		assertEquals("Please enter a valid email id!", Screen.toast());
		// Neither refusal stored anything, and the activity stays open.
		assertNull(Screen.prefs("UserDetails").getString("Emailid", null));
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void doingItLaterOnALaterRunOnlyCloses() {
		// These stored values stand for an earlier sign-up, and the later-run button must leave
		// all of them as they are.
		Screen.prefs("FirstTimeRunCheck").edit().putInt("FirstTime", 1).commit();
		Screen.prefs("UserDetails").edit().putString("ActiveSince", "01 Dec 2026").putString("TotalTestCompleted", "3")
				.putBoolean("MinMinderSetting", true).commit();
		signUp.findViewById(R.id.do_it_later_button).performClick();
		// null means no activity was started at all.
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertTrue(signUp.isFinishing());
		SharedPreferences user = Screen.prefs("UserDetails");
		assertEquals("01 Dec 2026", user.getString("ActiveSince", null));
		assertEquals("3", user.getString("TotalTestCompleted", null));
		assertTrue(user.getBoolean("MinMinderSetting", false));
	}

	@Test
	public void theEmailWarningShowsOnce() {
		signUp.findViewById(R.id.emailbox).performClick();
		assertEquals("Email ID once set cannot be modified later!", Screen.message());
		Screen.press(R.id.dialog_yes_button);
		signUp.findViewById(R.id.emailbox).performClick();
		// Neither a second click nor focusing the box may show the warning again, which leaves one
		// dialog in total.
		signUp.findViewById(R.id.emailbox).requestFocus();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}
}
