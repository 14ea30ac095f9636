/*
 * Checks the splash screen and the shipped question bank. On a first start the 100-question bank
 * is in place by the time setup returns; after two seconds of main-looper time the splash opens
 * SignUp and finishes. After sign-up has been put off, a later start opens Welcome and keeps the
 * existing database, so a deleted row stays deleted. The second test reads every row of
 * QUESTION_TABLE and checks the column layout, unique ids, that each answer is one of its options,
 * and the four question types.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
	}

	@Test
	public void firstStartMakesTheBankAndOpensSignUpLaterStartsOpenWelcomeAndKeepTheDatabase() throws Exception {
		Splash splash = Robolectric.setupActivity(Splash.class);
		assertEquals(100, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
		// Nothing has launched after 1.5 seconds but something has after the remaining 0.5, which
		// places the delay between those two points.
		Screen.pass(Duration.ofMillis(1500));
		assertNull(shadowOf(splash).getNextStartedActivity());
		Screen.pass(Duration.ofMillis(500));
		assertEquals(SignUp.class.getName(), Screen.next(splash));
		assertTrue(splash.isFinishing());

		SignUp signUp = Robolectric.setupActivity(SignUp.class);
		// The first visit to sign-up ends with do it later before the next start.
		signUp.findViewById(R.id.do_it_later_button).performClick();
		// Opened writable (flags 0) to delete row 1, so that the next start can be seen to keep
		// the database rather than recreate it.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Screen.DB, null, 0);
		db.delete("QUESTION_TABLE", "ID=?", new String[] {"1"});
		db.close();

		splash = Robolectric.setupActivity(Splash.class);
		Screen.pass(Duration.ofSeconds(2));
		assertEquals(Welcome.class.getName(), Screen.next(splash));
		// 99 rather than 100 shows that the later start did not recreate the bank.
		assertEquals(99, Screen.count("SELECT COUNT(*) FROM QUESTION_TABLE"));
	}

	@Test
	public void theShippedBankHoldsUniqueQuestionsOfTheFourTypesEachAnsweredByOneOfItsOptions() throws Exception {
		new DataBaseHelper(org.robolectric.RuntimeEnvironment.getApplication()).createDataBase();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Screen.DB, null, SQLiteDatabase.OPEN_READONLY);
		Set<String> ids = new HashSet<String>();
		try (Cursor c = db.rawQuery("SELECT * FROM QUESTION_TABLE", null)) {
			assertEquals(Arrays.asList("ID", "QUESTION", "OPTION1", "OPTION2", "OPTION3", "OPTION4", "ANSWER", "QTYPE"), Arrays.asList(c.getColumnNames()));
			while (c.moveToNext()) {
				// HashSet.add returns false for a repeated id, which fails the test.
				assertTrue(ids.add(c.getString(0)));
				// Columns 2 to 5 are the options and column 6 is the answer, which must equal one
				// of them.
				assertTrue(Arrays.asList(c.getString(2), c.getString(3), c.getString(4), c.getString(5)).contains(c.getString(6)));
				assertTrue(Arrays.asList("Quantitative", "Verbal", "Reasoning", "GK").contains(c.getString(7)));
			}
		}
		db.close();
		// There must be exactly 100 distinct ids, matching the 100 rows counted after a first
		// start.
		assertEquals(100, ids.size());
	}
}
