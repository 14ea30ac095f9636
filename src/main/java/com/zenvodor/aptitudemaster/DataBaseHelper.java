/*
 * Copies the tab-separated question bank from the assets into a new SQLite table on the first
 * call, and does nothing on later calls. All lines are read into memory first. One transaction
 * then creates QUESTION_TABLE and inserts one row per non-empty line, with the field at position i
 * stored under COLUMNS[i].
 */
package com.zenvodor.aptitudemaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates the app database aptitudeDB from the question bank shipped in the assets
 * (questions.tsv: ID, QUESTION, OPTION1..OPTION4, ANSWER, QTYPE, one question a line, tab
 * separated). An existing database is left as it is, so favorites and downloaded questions stay.
 */
public class DataBaseHelper {

	private static final String DB_NAME = "aptitudeDB";
	/**
	 * The order must match both the field order of each bank line and the CREATE TABLE columns,
	 * because a line's fields are mapped to columns by position.
	 */
	private static final String[] COLUMNS = {"ID", "QUESTION", "OPTION1", "OPTION2", "OPTION3", "OPTION4", "ANSWER", "QTYPE"};

	private final Context myContext;

	public DataBaseHelper(Context context) {
		myContext = context;
	}

	public void createDataBase() throws IOException {
		// Only the file's existence is checked, so a database file that is already there is never
		// read, checked or rebuilt.
		if (myContext.getDatabasePath(DB_NAME).exists()) {
			return;
		}
		// The whole bank is read before the database is made, so a bank that can't be read
		// leaves no half-made database behind.
		List<String[]> questions = new ArrayList<String[]>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(myContext.getAssets().open("questions.tsv"), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0) {
					// The limit -1 keeps trailing empty fields, so "a\tb\t" splits into three
					// entries rather than two. Fields past the eighth are never read by the insert
					// loop.
					questions.add(line.split("\t", -1));
				}
			}
		} finally {
			reader.close();
		}

		SQLiteDatabase db = myContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.beginTransaction();
		try {
			db.execSQL("CREATE TABLE QUESTION_TABLE(ID TEXT, QUESTION TEXT, OPTION1 TEXT, OPTION2 TEXT, OPTION3 TEXT, OPTION4 TEXT, ANSWER TEXT, QTYPE TEXT);");
			// One ContentValues is reused for every row; each row puts all eight keys, so nothing
			// from the previous row survives.
			ContentValues values = new ContentValues();
			for (String[] question : questions) {
				for (int i = 0; i < COLUMNS.length; i++) {
					values.put(COLUMNS[i], question[i]);
				}
				db.insert("QUESTION_TABLE", null, values);
			}
			// Without this mark, endTransaction rolls back the table and all rows together.
			db.setTransactionSuccessful();
		} finally {
			// The transaction must end before the database is closed.
			db.endTransaction();
			db.close();
		}
	}
}
