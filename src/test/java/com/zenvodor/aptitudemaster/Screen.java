/*
 * Gathers the helpers the tests share to observe and act on the app under Robolectric. They drain
 * or advance the paused main looper, read and press the latest dialog and toast, and report which
 * drawable resource or activity a view or screen produced. They also read the app's shared
 * preferences and its SQLite database. idle and pass drive only the main looper, so waitFor also
 * sleeps between checks to give work on other threads real time. count and answerOf each open and
 * close the database read-only on every call, so they see whatever the app has committed at that
 * moment.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user sees and does on the app's screens, for the tests. */
final class Screen {

	/**
	 * count and answerOf open the database at this path, so it must match where the app keeps
	 * aptitudeDB.
	 */
	static final String DB = "/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock by time and runs everything due by then; this is how
	 * timeouts and per-question clocks are made to fire.
	 */
	static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Lets background work and the main thread run until done holds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 1000 rounds of about 10 ms give off-main-thread work roughly ten seconds before the test
		// fails. done is checked after each drain, so results posted back to the main thread
		// count.
		for (int i = 0; i < 1000; i++) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The message of the latest dialog, or "" when it has none, as a progress dialog. */
	static String message() {
		Dialog dialog = dialog();
		// Also checks for the message view, because on a dialog without one, text would call
		// getText on null.
		return dialog == null || dialog.findViewById(R.id.dialog_message) == null ? "" : text(dialog, R.id.dialog_message);
	}

	static void press(int id) {
		// Clicks a button of the latest dialog and drains the looper so that the button's effects
		// are visible.
		dialog().findViewById(id).performClick();
		idle();
	}

	/** The text of the latest custom toast. */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// Reads the text through the toast's own view, so this works only for toasts built with a
		// view holding toastText.
		return ((TextView) toast.getView().findViewById(R.id.toastText)).getText().toString();
	}

	static int drawn(Drawable drawable) {
		// Returns the resource id the drawable was loaded from, which lets tests compare
		// backgrounds with R.drawable ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static String next(Activity activity) {
		// Takes the next started intent off Robolectric's queue, so two calls report two separate
		// launches.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static void signedUp() {
		// Stores profile details and ScoreSetting true under UserDetails; commit writes them
		// before the next line runs.
		prefs("UserDetails").edit().putString("Name", "Asha").putString("Emailid", "asha@example.com")
				.putString("Place", "Pune").putBoolean("ScoreSetting", true).commit();
	}

	static long count(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return android.database.DatabaseUtils.longForQuery(db, sql, args);
		} finally {
			db.close();
		}
	}

	/** The stored answer of the question with this text and first option, from the table it came from. */
	static String answerOf(String table, CharSequence question, CharSequence option1) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		// The table name is concatenated into the SQL, while the question and the option are bound
		// as arguments; the first matching row wins.
		try (Cursor c = db.rawQuery("SELECT ANSWER FROM " + table + " WHERE QUESTION=? AND OPTION1=?", new String[] {question.toString(), option1.toString()})) {
			// With no matching row the cursor stays before the first row, and getString throws.
			c.moveToFirst();
			return c.getString(0);
		} finally {
			db.close();
		}
	}
}
