/*
 * Wraps one SQLite database that holds four tables (program, genre, test and score) and runs its
 * queries and updates against the table chosen when the adapter was constructed. A caller
 * constructs it with a table name, calls open() for a writable handle, then uses the query
 * methods, which return Cursors the caller must close, or the insert and update methods, and
 * finally calls close(). Question rows are selected by the text columns day, programorder, genre
 * and data. Progress is kept in text flags: round, stock and testround hold "true" or "false", and
 * the judge columns are compared against "correct", "incorrect" and UNANSWERED. The score table
 * keeps the three latest scores and a run count for each test type.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBAdapter {

	// データベース全体の定数
	static final String DATABASE_NAME = "doboku2_doboku_trial.db";
	/**
	 * Raising this value makes the helper run onUpgrade on the next open, which drops all four
	 * tables and every row in them.
	 */
	static final int DATABASE_VERSION = 1;

	/**
	 * Static, so it is shared by all instances: the most recently constructed adapter decides
	 * which table every instance's queries and updates use.
	 */
	public static String table_name;
	// データベースに存在するテーブル名
	public static final String PROGRAM_TABLE = "program";
	public static final String GENRE_TABLE = "genre";
	public static final String TEST_TABLE = "test";
	public static final String SCORE_TABLE = "score";

	// 各テーブルのカラムデータ
	public static final String COL_ID = "_id";
	public static final String COL_DAY = "day";
	public static final String COL_ORDER = "programorder";
	public static final String COL_WALL = "programwall";
	public static final String COL_ROUND = "round";
	public static final String COL_GENRE = "genre";
	public static final String COL_DATA = "data";
	public static final String COL_JUDGE = "judge";

	public static final String COL_STOCK = "stock";
	public static final String COL_STOCKJUDGE = "stockjudge";
	public static final String COL_TESTROUND = "testround";
	public static final String COL_TESTJUDGE = "testjudge";

	public static final String COL_TESTTYPE = "testtype";
	public static final String COL_SCORE1 = "score1";
	public static final String COL_SCORE2 = "score2";
	public static final String COL_SCORE3 = "score3";
	public static final String COL_TIMES = "times";

	// カラムデータの値
	public static final String STOCK_TRUE = "true";
	/**
	 * STOCK_TRUE and this value are also the flag values for the round and testround columns, not
	 * only stock; getAlreadyStock parses them back with Boolean.valueOf.
	 */
	public static final String STOCK_FALSE = "false";
	public static final String SEIKAI = "正解";
	public static final String FUSEIKAI = "不正解";
	/**
	 * Initial value of every judge column on insert, and the value the reset methods write back.
	 */
	public static final String UNANSWERED = "unanswered";

	private final String CORRECT = "correct";
	private final String INCORRECT = "incorrect";
	private final String ROUND_TRUE = "true";
	private final String ROUND_FALSE = "false";

	protected final Context context;
	protected DatabaseHelper dbHelper;
	protected SQLiteDatabase db;

	/**
	 * Does not open the database: db stays null until open() is called, so open() must come before
	 * any query or update.
	 */
	public DBAdapter(Context context, String table) {
		this.context = context;
		dbHelper = new DatabaseHelper(this.context);
		table_name = table;
	}

	// データベースを開く
	public DBAdapter open() {

		// On the first call this creates the database file and runs DatabaseHelper.onCreate; if
		// the stored version is older than DATABASE_VERSION it runs onUpgrade instead.
		db = dbHelper.getWritableDatabase();
		return this;

	}

	// データベースを閉じる
	public void close() {

		// After this, open() must be called again before the adapter is used.
		dbHelper.close();

	}

	// テーブル内の全問題の判定を未回答に戻すメソッド
	public boolean deleteAllJudge() {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_JUDGE, UNANSWERED);

		// A null where clause updates every row of the current table; the result is true when at
		// least one row changed.
		return db.update(table_name, initialValues, null, null) > 0;

	}

	// 問題を未回答に戻すメソッド
	public void deleteJudge(String programorder, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_JUDGE, UNANSWERED);

		// No day condition, so the matching rows of every day are reset.
		db.update(table_name, initialValues, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { programorder, genre });

	}

	/**
	 * stockjudge exists only in the genre table's schema, so this is used with the genre table.
	 */
	public void deleteStockJudge(String programorder, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_STOCKJUDGE, UNANSWERED);

		db.update(table_name, initialValues, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { programorder, genre });

	}

	// データベースから要素を取り出すメソッド(全件)，ここでは参照系なので,引数なし
	public Cursor getAll() {
		// A null projection returns every column of the current table.
		return db.query(table_name, null, null, null, null, null, null);
	}

	// 週,番号で問題を取り出すメソッド
	public Cursor getProgramData(String day, String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { day, order, genre }, null, null, null);
	}

	// 番号で問題を取り出すメソッド
	public Cursor getData(String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { order, genre }, null, null, null);
	}

	// 週, 番号の出題中の問題を取り出すメソッド
	public Cursor getTestData(String day, String order, String genre) {
		// Like getProgramData, but only rows whose round flag is "true", meaning the question is
		// in the current round.
		return db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=?", new String[] { day, order, STOCK_TRUE, genre }, null, null, null);
	}

	// 実力テストの問題だけを採点するメソッド
	public ArrayList getJiccjiTestJudge(String genre) {
		// Takes the genre's in-round rows in query order and turns each judge into SEIKAI when it
		// is "correct" and FUSEIKAI otherwise, unanswered included; for judges correct,
		// unanswered, incorrect the list is SEIKAI, FUSEIKAI, FUSEIKAI. The do-while reads the
		// first row before any moveToNext, so at least one row must match.
		Cursor c = db.query(table_name, new String[] { COL_JUDGE }, COL_ROUND + "=? and " + COL_GENRE + "=?", new String[] { STOCK_TRUE, genre }, null, null, null);

		ArrayList judgeList = new ArrayList();
		c.moveToFirst();
		do {
			if (c.getString(c.getColumnIndex(COL_JUDGE)).equals("correct"))
				judgeList.add(SEIKAI);
			else
				judgeList.add(FUSEIKAI);
		} while (c.moveToNext());
		c.close();

		return judgeList;
	}

	// 週, 番号の問題の壁数を取り出すメソッド
	public String getWall(String day, String order, String genre) {
		// Returns the wall value of the first matching row; at least one row must match. The value
		// comes back as text because the column is declared TEXT.
		Cursor c = db.query(table_name, new String[] { COL_WALL }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { day, order, genre }, null, null, null);
		c.moveToFirst();
		String wall = c.getString(c.getColumnIndex(COL_WALL));
		c.close();

		return wall;
	}

	// 未回答の問題を取り出すメソッド
	public Cursor getUnanswered(String order, String genre) {
		// Questions that are in the round and have not been judged yet.
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "=?", new String[] { order, STOCK_TRUE, genre, UNANSWERED }, null, null, null);
	}

	public Cursor getStockUnanswered(String order, String genre) {
		// Uses the stock and stockjudge columns, so this runs against the genre table: in-round,
		// stocked rows whose stock judgement is still unanswered.
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=? and " + COL_STOCK + "=? and " + COL_STOCKJUDGE + "=?", new String[] { order, STOCK_TRUE, genre, STOCK_TRUE, UNANSWERED }, null, null, null);
	}

	// 不正解の問題を取り出すメソッド
	public Cursor getIncorrect(String order, String genre) {
		// Ignores the round flag and matches across every day.
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "=?", new String[] { order, genre, "incorrect" }, null, null, null);
	}

	// 週, 番号の未出題の正解問題を取り出すメソッド
	public Cursor getCorrect(String day, String order, String genre) {
		// round must be "false" here: questions judged correct that replaceJudge has taken out of
		// the round.
		return db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "=?", new String[] { day, order, STOCK_FALSE, genre, "correct" }, null, null, null);
	}

	// 週, 番号の正解問題を取り出すメソッド
	public Cursor getProgramProvisionalCorrect(String day, String order, String genre) {
		// Unlike getCorrect, this ignores the round flag.
		return db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "=?", new String[] { day, order, genre, "correct" }, null, null, null);
	}

	// 番号の正解問題を取り出すメソッド
	public Cursor getProvisionalCorrect(String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "=?", new String[] { order, genre, "correct" }, null, null, null);
	}

	// 正解問題を取り出すメソッド
	public Cursor getTestCorrect(String genre) {
		// Reads testjudge, which only the genre table has; no order or day condition.
		return db.query(table_name, new String[] { COL_DATA }, COL_GENRE + "=? and " + COL_TESTJUDGE + "=?", new String[] { genre, "correct" }, null, null, null);
	}

	// ｽﾄｯｸ間類型のみ用の問題を取り出すメソッド
	public Cursor getStock(String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=? and " + COL_STOCK + "=?", new String[] { order, STOCK_TRUE, genre, STOCK_TRUE }, null, null, null);
	}

	public Cursor getStockCorrect(String order, String genre) {
		// Stocked counterpart of getStockUnanswered, filtering on a stockjudge of "correct".
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_ROUND + "=? and " + COL_GENRE + "=? and " + COL_STOCK + "=? and " + COL_STOCKJUDGE + "=?", new String[] { order, STOCK_TRUE, genre, STOCK_TRUE, "correct" }, null, null, null);
	}

	// 週, 番号の出題をセットするメソッド
	public void setProgramRound(String day, String order, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_TRUE);

		// Puts every question of that day, order and genre into the round at once.
		db.update(table_name, initialValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { day, order, genre });

	}

	// 番号の出題をセットするメソッド
	public void setRound(String order, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_TRUE);

		db.update(table_name, initialValues, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { order, genre });

	}

	// 週, 番号の出題をすべて未出題・未回答に戻すメソッド
	public void unsetProgramRound(String day, String order, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_FALSE);
		// Clears the judge along with the round flag, unlike unsetRound, which keeps the judge.
		initialValues.put(COL_JUDGE, UNANSWERED);

		db.update(table_name, initialValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { day, order, genre });

	}

	// 番号の出題をすべて未出題に戻すメソッド
	public void unsetRound(String order, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_FALSE);

		db.update(table_name, initialValues, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { order, genre });

	}

	// 週, 番号の出題中の問題を取り出すメソッド
	public Cursor getProgramRound(String day, String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_ROUND + "=?", new String[] { day, order, genre, STOCK_TRUE }, null, null, null);
	}

	// 番号の出題中の問題を取り出すメソッド
	public Cursor getRound(String order, String genre) {
		return db.query(table_name, new String[] { COL_DATA }, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_ROUND + "=?", new String[] { order, genre, STOCK_TRUE }, null, null, null);
	}

	// ランダムに選んだ出題数分の問題を出題にセットするメソッド
	public void setTestRound(String day, String order, String genre, String randomNumber) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_TRUE);

		// Orders the matching rows by RANDOM() and passes randomNumber as the LIMIT, so at most
		// that many rows are chosen; with "5" and 12 matching rows, 5 are picked. Rows already in
		// the round are left as they are, and at least one row must match because the loop reads
		// the first row without a check.
		Cursor c = db.query(table_name, new String[] { COL_DATA }, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { day, order, genre }, null, null, "RANDOM()", randomNumber);

		c.moveToFirst();
		do {
			String data = c.getString(c.getColumnIndex(COL_DATA));
			// Each chosen row is updated by its data text, so all rows of that day, order and
			// genre with the same text are put in the round together.
			db.update(table_name, initialValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { day, order, genre, data });
		} while (c.moveToNext());
		c.close();

	}

	// 実力テスト用に番号の出題をセットするメソッド
	public void setJicchiTestRound(String order, String genre) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_ROUND, STOCK_TRUE);

		db.update(table_name, initialValues, COL_ORDER + "=? and " + COL_GENRE + "=?", new String[] { order, genre });

	}

	// 実力テストの出題を取り出すメソッド
	public Cursor getTestRound(String genre) {
		// Filters on testround, a column that only the genre table has.
		return db.query(table_name, new String[] { COL_DATA }, COL_GENRE + "=? and " + COL_TESTROUND + "=?", new String[] { genre, STOCK_TRUE }, null, null, null);
	}

	//　ストック実力テストの試験回数を取り出すメソッド
	public int getTestTimes(String genre) {
		// Index 0 is the times column, the only one projected. The value comes from the first score
		// row for the test type (学科 or 実地).
		Cursor c = db.query(table_name, new String[] { COL_TIMES }, COL_TESTTYPE + "=?", new String[] { genre }, null, null, null);
		c.moveToFirst();
		int times = c.getInt(0);
		c.close();

		return times;
	}

	// 週,　番号, から分野を取り出すメソッド
	public String getProgramGenre(String day, String order) {
		// Returns the genre of the first matching row; at least one row must match.
		Cursor c = db.query(table_name, new String[] { COL_GENRE }, COL_DAY + "=? and " + COL_ORDER + "=?", new String[] { day, order }, null, null, null);
		c.moveToFirst();
		String genre = c.getString(c.getColumnIndex(COL_GENRE));
		c.close();

		return genre;

	}

	// 番号から分野を取り出すメソッド
	public String getGenre(String order) {
		Cursor c = db.query(table_name, new String[] { COL_GENRE }, COL_ORDER + "=?", new String[] { order }, null, null, null);
		c.moveToFirst();
		String genre = c.getString(c.getColumnIndex(COL_GENRE));
		c.close();

		return genre;

	}

	// 週の番号の数を取り出すメソッド
	public int getOrderCount(String day) {
		// distinct is true, so duplicate orders count once: a day whose rows have orders 1, 1, 2,
		// 3 gives 3.
		Cursor c = db.query(true, table_name, new String[] { COL_ORDER }, COL_DAY + "=?", new String[] { day }, null, null, null, null);
		int orderCount = c.getCount();
		c.close();
		return orderCount;
	}

	// ストック間類型の問題のストック可否を取り出すメソッド
	public Boolean getAlreadyStock(String genre, String data) {
		Cursor c = db.query(table_name, new String[] { COL_STOCK }, COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { genre, data }, null, null, null);
		c.moveToFirst();
		String AlreadyStock = c.getString(c.getColumnIndex(COL_STOCK));
		c.close();

		// Boolean.valueOf is true only for the text "true", ignoring case, so any other stored
		// text gives false.
		return Boolean.valueOf(AlreadyStock);

	}

	// ストック間類型の問題をストックするメソッド
	public void saveStock(String order, String genre, String data, String stock) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_STOCK, stock);
		// Writes the stock argument unchanged; getAlreadyStock treats only "true" as stocked.
		db.update(table_name, contentValues, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { order, genre, data });
	}

	// 週, 番号の問題の判定を保存するメソッド
	public void saveProgramJudge(String day, String order, String genre, String data, String judge) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_JUDGE, judge);
		// The data text is part of the match, so only that one question's judge changes.
		db.update(table_name, contentValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { day, order, genre, data });
	}

	// 番号の問題の判定を保存するメソッド
	public void saveJudge(String order, String genre, String data, String judge) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(COL_JUDGE, judge);

		db.update(table_name, contentValues, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { order, genre, data });

	}

	// ストック問題の判定を保存するメソッド
	public void saveStockJudge(String order, String genre, String data, String judge) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(COL_STOCKJUDGE, judge);

		db.update(table_name, contentValues, COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { order, genre, data });

	}

	// 実力テストの判定を保存するメソッド
	public void saveTestJudge(String genre, String data, String judge) {
		ContentValues contentValues = new ContentValues();

		contentValues.put(COL_TESTJUDGE, judge);

		// Matches by genre and data only, across all orders.
		db.update(table_name, contentValues, COL_GENRE + "=? and " + COL_DATA + "=?", new String[] { genre, data });
	}

	// 実力テストのｽｺｱを取り出すメソッド
	public int[] getScore(String testtype) {
		// Reads the first score row for the test type, which createScore must have inserted; the
		// array is ordered newest first, score1 to score3.
		Cursor c = db.query(table_name, new String[] { COL_SCORE1, COL_SCORE2, COL_SCORE3 }, COL_TESTTYPE + "=?", new String[] { testtype }, null, null, null);
		c.moveToFirst();

		int score[] = new int[] { 0, 0, 0 };
		score[0] = c.getInt(c.getColumnIndex(COL_SCORE1));
		score[1] = c.getInt(c.getColumnIndex(COL_SCORE2));
		score[2] = c.getInt(c.getColumnIndex(COL_SCORE3));
		c.close();

		return score;
	}

	// 実力テストの点数を保存するメソッド
	public void setScore(int score, String testtype) {

		// Reads the current scores and count first, because the new values are built from them.
		Cursor c = db.query(table_name, new String[] { COL_SCORE1, COL_SCORE2, COL_TIMES }, COL_TESTTYPE + "=?", new String[] { testtype }, null, null, null);

		c.moveToFirst();

		// Shifts the history by one place: scores 80, 70, 60 with times 3 become 90, 80, 70 with
		// times 4 after setScore(90), and the oldest score is dropped.
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_SCORE1, score);
		initialValues.put(COL_SCORE2, c.getInt(c.getColumnIndex(COL_SCORE1)));
		initialValues.put(COL_SCORE3, c.getInt(c.getColumnIndex(COL_SCORE2)));
		initialValues.put(COL_TIMES, c.getInt(c.getColumnIndex(COL_TIMES)) + 1);
		c.close();

		// The values come from the first matching row, but the update applies to every row with
		// this test type.
		db.update(table_name, initialValues, COL_TESTTYPE + "=?", new String[] { testtype });
	}

	// 不正解の問題を未回答に戻し，正解の問題を未出題にするメソッド
	public void replaceJudge(String day, String order, String genre) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_JUDGE, UNANSWERED);
		// Incorrect questions stay in the round but become unanswered so they are asked again; the
		// two updates match different judge values, so their order does not change the result.
		db.update(table_name, initialValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "= \"incorrect\"", new String[] { day, order, genre });

		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_ROUND, STOCK_FALSE);
		// Correct questions leave the round but keep their judge, which is the state getCorrect
		// looks for.
		db.update(table_name, contentValues, COL_DAY + "=? and " + COL_ORDER + "=? and " + COL_GENRE + "=? and " + COL_JUDGE + "= \"correct\"", new String[] { day, order, genre });
	}

	// programに問題を保存するメソッド
	public void saveAllProgramQuestion(int day, int order, int wall, String genre, String data) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_DAY, day);
		initialValues.put(COL_ORDER, order);
		initialValues.put(COL_WALL, wall);
		// Only the question at day 0 and order 0 starts in the round. The ints are stored as text
		// because the columns are declared TEXT, so day 3 becomes "3", which is what the
		// string-argument lookups compare against.
		if (day == 0 && order == 0)
			initialValues.put(COL_ROUND, STOCK_TRUE);
		else
			initialValues.put(COL_ROUND, STOCK_FALSE);
		initialValues.put(COL_GENRE, genre);
		initialValues.put(COL_DATA, data);
		initialValues.put(COL_JUDGE, UNANSWERED);

		db.insert(table_name, null, initialValues);

	}

	// genreに問題を登録するメソッド
	public void saveAllGenreQuestion(int order, String genre, String data) {

		// Fills all nine NOT NULL columns of the genre table; every genre question starts in the
		// round, not stocked, and unanswered in all three judge columns.
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_ORDER, order);
		initialValues.put(COL_STOCK, STOCK_FALSE);
		initialValues.put(COL_ROUND, STOCK_TRUE);
		initialValues.put(COL_GENRE, genre);
		initialValues.put(COL_DATA, data);
		initialValues.put(COL_JUDGE, UNANSWERED);
		initialValues.put(COL_STOCKJUDGE, UNANSWERED);
		initialValues.put(COL_TESTROUND, STOCK_FALSE);
		initialValues.put(COL_TESTJUDGE, UNANSWERED);

		db.insert(table_name, null, initialValues);

	}

	// testに問題を保存するメソッド
	public void saveAllTest(int day, int order, int wall, String genre, String data) {

		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_DAY, day);
		initialValues.put(COL_ORDER, order);
		initialValues.put(COL_WALL, wall);
		// Unlike saveAllProgramQuestion, no test question starts in the round.
		initialValues.put(COL_ROUND, STOCK_FALSE);
		initialValues.put(COL_GENRE, genre);
		initialValues.put(COL_DATA, data);
		initialValues.put(COL_JUDGE, UNANSWERED);

		db.insert(table_name, null, initialValues);
	}

	/**
	 * Calls go in the order beginTransaction, then successfulTransaction, then endTransaction;
	 * ending without marking success rolls back every write made since the transaction began.
	 */
	public void beginTransaction() {
		db.beginTransaction();
	}

	public void successfulTransaction() {
		db.setTransactionSuccessful();
	}

	public void endTransaction() {
		db.endTransaction();
	}

	// テスト種別ごとのスコア行を作成するメソッド
	public void createScore(String testType) {

		// Each test type needs exactly this row before getScore, setScore or getTestTimes reads
		// it, since they read the first matching row without checking.
		ContentValues initialValues = new ContentValues();
		initialValues.put(COL_TESTTYPE, testType);
		initialValues.put(COL_SCORE1, 0);
		initialValues.put(COL_SCORE2, 0);
		initialValues.put(COL_SCORE3, 0);
		initialValues.put(COL_TIMES, 0);

		db.insert(table_name, null, initialValues);

	}

	// テーブルの出題と判定をリセットするメソッド
	public void resetTest() {

		ContentValues cv = new ContentValues();

		cv.put(COL_ROUND, STOCK_FALSE);
		cv.put(COL_JUDGE, UNANSWERED);
		// No where clause, so every question in the current table leaves the round and becomes
		// unanswered.
		db.update(table_name, cv, null, null);

	}

	// データベースの問題を編集するメソッド
	public void updateData(String oldData, String newData) {

		// 編集を保存するメソッド
		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_DATA, newData);

		// Matches by the old text alone, so every row in the table with that text is changed,
		// whatever its genre or order.
		db.update(table_name, initialValues, COL_DATA + "=?", new String[] { oldData });

	}

	// データベースの問題を編集するメソッド
	public void updateAllData(int id, String newData) {

		// 編集を保存するメソッド
		ContentValues initialValues = new ContentValues();

		initialValues.put(COL_DATA, newData);

		// Matches by the _id primary key, so at most one row changes.
		db.update(table_name, initialValues, COL_ID + "=?", new String[] { String.valueOf(id) });

	}

	// テーブルの全情報を削除するメソッド
	public void deleteTable() {

		// Deletes every row but keeps the table and its schema.
		db.delete(table_name, null, null);
	}

	// 全てのデータを削除して，データベースを削除するメソッド
	public void deleteDatabase() {

		// DB破棄
		context.deleteDatabase(dbHelper.getDatabaseName());
	}

	// データベースと当該テーブルのスキーマを作成するメソッド
	private static class DatabaseHelper extends SQLiteOpenHelper {
		// データべースと当該テーブルのスキーマを作成するコンストラクタ
		public DatabaseHelper(Context context) {
			// The helper is bound to the single database file and version defined above.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file does not exist yet, and creates all four tables
			// whichever table the adapter targets; every question column is TEXT NOT NULL, so
			// inserts must supply each of them.
			db.execSQL("CREATE TABLE " + PROGRAM_TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY," + COL_DAY + " TEXT NOT NULL," + COL_ORDER + " TEXT NOT NULL," + COL_WALL + " TEXT NOT NULL," + COL_ROUND + " TEXT NOT NULL," + COL_GENRE + " TEXT NOT NULL," + COL_DATA + " TEXT NOT NULL," + COL_JUDGE + " TEXT NOT NULL" + ");");

			db.execSQL("CREATE TABLE " + GENRE_TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY," + COL_ORDER + " TEXT NOT NULL," + COL_STOCK + " TEXT NOT NULL," + COL_ROUND + " TEXT NOT NULL," + COL_GENRE + " TEXT NOT NULL," + COL_DATA + " TEXT NOT NULL," + COL_JUDGE + " TEXT NOT NULL," + COL_STOCKJUDGE + " TEXT NOT NULL," + COL_TESTROUND + " TEXT NOT NULL," + COL_TESTJUDGE + " TEXT NOT NULL" + ");");

			db.execSQL("CREATE TABLE " + TEST_TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY," + COL_DAY + " TEXT NOT NULL," + COL_ORDER + " TEXT NOT NULL," + COL_WALL + " TEXT NOT NULL," + COL_ROUND + " TEXT NOT NULL," + COL_GENRE + " TEXT NOT NULL," + COL_DATA + " TEXT NOT NULL," + COL_JUDGE + " TEXT NOT NULL" + ");");

			// テスト種別ごとの点数と実施回数を管理する
			db.execSQL("CREATE TABLE " + SCORE_TABLE + " (" + COL_ID + " INTEGER PRIMARY KEY," + COL_TESTTYPE + " TEXT NOT NULL," + COL_SCORE1 + " INTEGER," + COL_SCORE2 + " INTEGER," + COL_SCORE3 + " INTEGER," + COL_TIMES + " INTEGER);");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// onCreate builds all four tables, so all four are dropped first.
			db.execSQL("DROP TABLE IF EXISTS " + PROGRAM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + GENRE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + TEST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SCORE_TABLE);
			onCreate(db);
		}
	}
}
