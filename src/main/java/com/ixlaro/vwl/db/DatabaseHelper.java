/*
 * Creates the SQLite database through ORMLite and seeds it once. onCreate builds the question
 * table from the Question mapping, then loadQuestions inserts every row of the bundled
 * tab-separated asset. Checked exceptions from either step are rethrown as RuntimeExceptions, so a
 * failed seed aborts database creation. The question DAO is fetched on first use and cached for as
 * long as the helper lives.
 */
package com.ixlaro.vwl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Opens the question database. When it is first created, the question table is made from
 * Question and filled with the questions shipped in assets/questions.tsv.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "vwl.db";
	/**
	 * onUpgrade is empty, so raising this number leaves the existing tables and rows as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String QUESTIONS_FILE = "questions.tsv";

	private final Context context;
	private QuestionDao questionDao = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Question.class);
			loadQuestions(db);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The file's first line names the columns; every other line is one question, tab-separated.
	 */
	private void loadQuestions(SQLiteDatabase db) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getAssets().open(QUESTIONS_FILE), "UTF-8"));
		try {
			// The header's names go straight into the INSERT column list, so they must match the
			// table's columns, and one ? is added per name. Example: a header of id, question,
			// answer gives INSERT INTO question (id,question,answer) VALUES (?,?,?).
			String[] columns = reader.readLine().split("\t");
			String[] placeholders = new String[columns.length];
			Arrays.fill(placeholders, "?");
			SQLiteStatement insert = db.compileStatement("INSERT INTO question ("
					+ TextUtils.join(",", columns) + ") VALUES (" + TextUtils.join(",", placeholders) + ")");
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps trailing empty fields, so a line that ends in tabs still
				// gives one value per column. Every value is bound as a string.
				insert.bindAllArgsAsStrings(line.split("\t", -1));
				insert.executeInsert();
			}
		} finally {
			reader.close();
		}
	}

	/**
	 * There is only the first version so far.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	public QuestionDao getQuestionDao() {
		if (questionDao == null) {
			try {
				questionDao = getDao(Question.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return questionDao;
	}
}
