/*
 * Scores the practical-test round that JicchiTestDisplayActivity just ran, shows the result and
 * then clears the round. It reads the saved round number, counts the round's questions and
 * provisional correct answers, and fills one judgement label per question in one of two layouts.
 * Only after all the reading does it reset the test data and save the correct count as a 実地 score.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.RadarChart;

import java.util.ArrayList;

public class JicchiTestResultActivity extends Activity {

	private RadarChart radarChart;

	private DBAdapter dbAdapter;
	private SharedPreferences saveProgram;
	private SharedPreferences.Editor editor;
	private static long startTime;
	/**
	 * Minimum time in milliseconds after the screen is set up before the return button closes it.
	 */
	private static final long CLICK_DELAY = 2000;

	String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first creation scored and cleared the test, so a re-created screen closes.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_jicchitestresult);

		saveProgram = getSharedPreferences(MainActivity.PREF_KEY, MODE_PRIVATE);
		editor = saveProgram.edit();

		// Falls back to round "4" if the display screen never saved one.
		order = saveProgram.getString(JicchiTestDisplayActivity.JICCHI_ORDER,"4");

		double inch = DisplaySizeCheck.getDisplayInch(this);
		dbAdapter = new DBAdapter(this,"test");
		dbAdapter.open();

		Cursor testCursor = dbAdapter.getTestData("0",order,MainActivity.allGenre[4]);
		Cursor correctCursor = dbAdapter.getProvisionalCorrect(order,MainActivity.allGenre[4]);

		int testcount = testCursor.getCount();
		int correctCount = correctCursor.getCount();
		testCursor.close();
		correctCursor.close();

		// The judgements are read by index below, one for each of the testcount questions.
		ArrayList<String> judge = dbAdapter.getJiccjiTestJudge(MainActivity.allGenre[4]);

		Resources resources = getResources();

		// Rounds 7 and 8 use the 25 layout with 15 question labels, and rounds up to 6 use the 27
		// layout with 11. Views are found by built names: for i = 2 the judgement view is
		// "testresult_25seigo3".
		if(Integer.parseInt(order) > 6){
			findViewById(R.id.testresult_27format).setVisibility(View.GONE);
			for (int i = 0; i < 15; i++) {
				((TextView) findViewById(resources.getIdentifier("testresult_25questionLabel" + (i+1), "id", getPackageName())))
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int)(inch*3.5));
			}
			for (int i = 0; i < testcount; i++) {
				TextView seigo = ((TextView) findViewById(resources.getIdentifier("testresult_25seigo" + (i+1), "id", getPackageName())));
				seigo.setText(judge.get(i));
				seigo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int)(inch*3.5));
				// 正解 is shown in red and any other judgement in blue.
				if(judge.get(i).equals("正解")) {
					seigo.setTextColor(ContextCompat.getColor(this,R.color.red));
				}else{
					seigo.setTextColor(ContextCompat.getColor(this,R.color.blue));
				}
			}
		}else {
			findViewById(R.id.testresult_25format).setVisibility(View.GONE);
			for (int i = 0; i < 11; i++) {
				((TextView) findViewById(resources.getIdentifier("testresult_27questionLabel" + (i+1), "id", getPackageName())))
						.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.5));
			}
			for (int i = 0; i < testcount; i++) {
				TextView seigo = ((TextView) findViewById(resources.getIdentifier("testresult_27seigo" + (i + 1), "id", getPackageName())));
				seigo.setText(judge.get(i));
				seigo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.5));
				if (judge.get(i).equals("正解")) {
					seigo.setTextColor(ContextCompat.getColor(this, R.color.red));
				} else {
					seigo.setTextColor(ContextCompat.getColor(this, R.color.blue));
				}
			}
		}

		TextView resultText = (TextView)findViewById(R.id.testresult_result);
		resultText.setText("正解数　　"+correctCount+"／"+testcount);
		resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(int)(inch*5));

		// Must come after the counts and judgements are read, since it clears the data they come
		// from. The score is saved to a separate database afterwards.
		dbAdapter.resetTest();
		dbAdapter.close();

		dbAdapter = new DBAdapter(this,"score");
		dbAdapter.open();

		dbAdapter.setScore(correctCount,MainActivity.JICCHI);

		dbAdapter.close();

		// Set at the end of setup, so the delay runs from when the result was shown.
		startTime = System.currentTimeMillis();

	}

	/**
	 * Closes only once more than 2000 ms have passed since setup, so a tap carried over from the
	 * test screen does not dismiss the result at once.
	 */
	public void onClickReturnButton(View view){

		//連打防止
		if(System.currentTimeMillis() - startTime > CLICK_DELAY){
			finish();
		}

	}

	/**
	 * Consumes BACK key-downs so only the return button leaves this screen.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		//端末のバックボタンを無効化
		if (event.getAction() == KeyEvent.ACTION_DOWN){
			switch (event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
