/*
 * Scores the finished mock exam. For each played genre it counts the test rows and the
 * provisionally correct rows, then plots each ratio against a fixed 60 % line on an MPAndroidChart
 * radar chart. It also shows the total out of 40 with a pass mark of 24. After reading the counts
 * it clears the test data and adds the total to the "score" history, so the reads must come before
 * resetTest. The return button closes the screen only after a 2 second delay, and the Back key is
 * blocked.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;

import java.util.ArrayList;

public class TestResultActivity extends Activity {

	private RadarChart radarChart;
	private DBAdapter dbAdapter;

	private SharedPreferences saveProgram;
	private SharedPreferences.Editor editor;

	private static long startTime;
	/**
	 * Same length as the 2000 ms chart animation; taps on the return button within this time after
	 * onCreate are ignored.
	 */
	private static final long CLICK_DELAY = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first creation scored and cleared the test, so a re-created screen has nothing to
		// show and closes; the score is already in the history.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(R.layout.activity_testresult);

		saveProgram = getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);
		editor = saveProgram.edit();

		double inch = DisplaySizeCheck.getDisplayInch(this);

		// データベースを作る
		dbAdapter  = new DBAdapter(this, "test");
		dbAdapter.open(); // データベースを操作できるようにする

		ArrayList<Entry> entries1  = new ArrayList<Entry>();
		ArrayList<Entry> entries2  = new ArrayList<Entry>();
		ArrayList<String> labels   = new ArrayList<String>();
		int totalCorrectCount = 0; // 正答数
		// Covers the same genre indices that TestDisplayActivity plays, 0 to allGenre.length-2.
		for (int i=0; i<MainActivity.allGenre.length-1; i++) {
			String genre = MainActivity.allGenre[i];
			Cursor c = dbAdapter.getTestData("0", Integer.toString(i), genre); // この問題の総数
			Cursor cur = dbAdapter.getProvisionalCorrect(Integer.toString(i), genre); // 正答の個数
			// total is the divisor below, so each genre needs at least one test row under key "0"
			// for its index.
			int total = c.getCount();
			int ans = cur.getCount();
			c.close();
			cur.close();
			// Integer percent rounded down, e.g. 7 correct of 9 gives 700/9 = 77.
			int percen = ans*100/total; // %の表示に合わせる
			if (percen < 10) { // 10%未満は10%として表示する
				// A score of 0 still draws a visible point this way, while the label below keeps
				// the real counts.
				entries1.add(new Entry(10, i));
			} else {
				entries1.add(new Entry(percen, i));
			}
			// 平均 (正答率 60%) をレーダーチャートで表示
			entries2.add(new Entry(60, i));
			// Labels carry the exact counts, e.g. genre "法規" with 4 of 6 correct gives "法規 (4/6)";
			// the label order matches the x index i given to each Entry.
			labels.add(genre + " (" + ans + "/" + total + ")");
			totalCorrectCount += ans;
		}
		radarChart = (RadarChart) findViewById(R.id.testresult_radarchart);
		RadarDataSet set1 = new RadarDataSet(entries1, getString(R.string.test_radar_result));
		RadarDataSet set2 = new RadarDataSet(entries2, getString(R.string.test_radar_average));

		set1.setColor(Color.RED);
		set1.setDrawFilled(true);
		set1.setDrawValues(false);

		set2.setColor(Color.BLUE);
		set2.setDrawValues(false);

		ArrayList<RadarDataSet> sets = new ArrayList<>();
		sets.add(set1);
		sets.add(set2);

		RadarData data = new RadarData(labels, sets);
		radarChart.setData(data);

		radarChart.setRotationEnabled(false);
		// 0 means no web line is skipped, so every spoke is drawn.
		radarChart.setSkipWebLineCount(0);
		radarChart.setDescription("");
		radarChart.setHighlightEnabled(false); // ハイライトしない

		YAxis yAxis = radarChart.getYAxis();
		// A fixed 0 to 100 axis keeps the percentages and the 60 line on the same scale.
		yAxis.setAxisMaxValue(100);
		yAxis.setAxisMinValue(0);

		// アニメーション
		radarChart.invalidate();
		radarChart.animateXY(2000, 2000, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad);

		TextView scoreLabelText = (TextView)findViewById(R.id.testresult_resultscore_label);
		int scoreSize = (int)(4*inch);
		scoreLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreSize);
		scoreLabelText.setTextColor(Color.BLACK);

		TextView scoreText = (TextView)findViewById(R.id.testresult_resultscore);
		String scoreResult = totalCorrectCount + "点 / " + 40 + "点"; // 40点満点
		scoreText.setText(scoreResult);
		scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreSize);
		scoreText.setTextColor(Color.BLACK);

		TextView passScoreLabelText = (TextView)findViewById(R.id.testresult_resultpassscore_label);
		passScoreLabelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreSize);
		passScoreLabelText.setTextColor(Color.BLACK);

		TextView passScoreText = (TextView)findViewById(R.id.testresult_resultpassscore);
		String passScoreResult = "24点 / " + 40 + "点"; // 合格点 24点
		passScoreText.setText(passScoreResult);
		passScoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, scoreSize);
		passScoreText.setTextColor(Color.BLACK);

		String score = "合格";
		// E.g. 24 correct passes and 23 correct fails.
		if (totalCorrectCount < 24) {
			score = "不合格";
		}
		TextView jedgeText = (TextView)findViewById(R.id.testresult_resultjedge);
		jedgeText.setText(score);
		jedgeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(6*inch));
		jedgeText.setTextColor(Color.BLACK);

		// テストデータを全て削除
		dbAdapter.resetTest();
		dbAdapter.close();

		// データベースを作る
		DBAdapter history = new DBAdapter(this, "score");
		history.open(); // データベースを操作できるようにする
		// The total is stored in the score history under "学科".
		history.setScore(totalCorrectCount, "学科");
		history.close();

		startTime = System.currentTimeMillis();
	}

	public void onClickReturnButton(View view) {
		// startTime is set at the end of onCreate, so the delay counts from when the screen was
		// built.
		if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
			finish();
		}
	}

	/**
	 * 端末のバックボタン「↩︎」を押したときの挙動
	 * @param event イベント
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK: // バックボタンを無効にする
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

}
