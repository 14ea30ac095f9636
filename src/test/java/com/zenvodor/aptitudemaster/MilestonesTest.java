/*
 * Checks that the milestones screen takes its counters from UserDetails preferences and its
 * question totals from the database. setUp stores the counters as strings, which the screen shows
 * as they are and combines into hint texts. Sections start collapsed and toggle on click along
 * with their arrow drawable. The edit-profile button chooses its target from whether an email is
 * stored.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MilestonesTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		// The expected texts repeat these stored strings verbatim.
		Screen.prefs("UserDetails").edit().putString("ActiveSince", "01 Dec 2026").putString("OnlineTestCompleted", "2")
				.putString("OnlineLastAttempted", "10 Dec 2026").putString("TotalTestCompleted", "5")
				.putString("StressTestCompleted", "2").putString("TimedTestCompleted", "1").commit();
	}

	static String text(Milestones screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void itShowsTheCountersAndTheSectionsExpandAndCollapse() {
		Milestones screen = Robolectric.setupActivity(Milestones.class);
		assertEquals("01 Dec 2026", text(screen, R.id.active_since_status));
		assertEquals("2", text(screen, R.id.online_completed_status));
		assertEquals("5", text(screen, R.id.total_test_completed_status));
		// The stored parts add up to the stored total: 2 + 1 + 2 = 5.
		assertEquals("You've completed a total of 5 tests.\n \u2666 Stress Test: 2\n \u2666 Timed Test: 1\n \u2666 Online Test: 2",
				text(screen, R.id.total_test_completed_hint));
		View hint = screen.findViewById(R.id.online_completed_hint);
		ImageView arrow = (ImageView) screen.findViewById(R.id.otc_arrow);
		// The hint starts hidden until its row is clicked.
		assertEquals(View.GONE, hint.getVisibility());
		screen.findViewById(R.id.online_completed_button).performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());
		// Screen.drawn turns the drawable back into its resource id, so the arrow is compared by
		// resource.
		assertEquals(R.drawable.arrow_up, Screen.drawn(arrow.getDrawable()));
		assertEquals("You've completed 2 online tests.\nLast Attempted: 10 Dec 2026", text(screen, R.id.online_completed_hint));
		screen.findViewById(R.id.online_completed_button).performClick();
		assertEquals(View.GONE, hint.getVisibility());
		assertEquals(R.drawable.arrow_down, Screen.drawn(arrow.getDrawable()));
	}

	@Test
	public void theQuestionBankTotalsMatchTheDatabase() {
		Milestones screen = Robolectric.setupActivity(Milestones.class);
		// The asset bank holds 100 questions, 25 of each of four types.
		assertEquals("100", text(screen, R.id.question_bank_status));
		screen.findViewById(R.id.question_bank_button).performClick();
		String hint = text(screen, R.id.question_bank_hint);
		assertTrue(hint.startsWith("You currently have 100 questions in your question bank."));
		// The contains checks leave the hint's wording and order free beyond the first sentence.
		assertTrue(hint.contains("25 Quantitative") && hint.contains("25 Reasoning") && hint.contains("25 Verbal") && hint.contains("25 GK"));
	}

	@Test
	public void editProfileOpensSignUpWithoutAnEmailElseEditProfile() {
		Milestones screen = Robolectric.setupActivity(Milestones.class);
		screen.findViewById(R.id.edit_profile_button).performClick();
		// setUp stores no email, so the button leads to SignUp; after signedUp the same button
		// leads to EditProfile, so the choice is made on each click.
		assertEquals(SignUp.class.getName(), Screen.next(screen));
		Screen.signedUp();
		screen.findViewById(R.id.edit_profile_button).performClick();
		assertEquals(EditProfile.class.getName(), Screen.next(screen));
	}
}
