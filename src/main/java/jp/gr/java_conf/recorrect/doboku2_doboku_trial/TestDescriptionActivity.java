/*
 * Test start screen that shows a description, the last three 学科 scores read from the "score" table
 * and dashes for the 実地 scores. It also clears the "test" table so a new run starts empty.
 * Starting a test opens its display activity and finishes this one. The back key is consumed, so
 * only the return button leaves.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class TestDescriptionActivity extends Activity{

	SharedPreferences.Editor editor;
	private SharedPreferences saveGenre;
	private double inch;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_testdescription);
		
		inch = DisplaySizeCheck.getDisplayInch(this);

		TextView text = (TextView)findViewById(R.id.test_descriptionText);
		text.setText(getString(R.string.test_description_top));
		text.setTextColor(Color.BLACK);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(inch * 2.7));

		View jicchiButton = findViewById(R.id.testDescription_startjicchi);
		// The 実地 start button is disabled here, so only the 学科 test can be started from this
		// screen.
		jicchiButton.setEnabled(false);

		DBAdapter dbAdapter = new DBAdapter(this, "score");
		dbAdapter.open();

		int[] gakkaScore = dbAdapter.getScore("学科");
		// The loop reads exactly three entries, so getScore must return at least three. Index i
		// fills the views test_pastGakkaScore1 to 3, which are looked up by name at run time.
		for(int i = 0; i < 3; i++){
			Resources res = getResources();
			TextView scoreText = (TextView)findViewById(res.getIdentifier("test_pastGakkaScore"+(i+1), "id", this.getPackageName()));
				scoreText.setText(String.valueOf(gakkaScore[i]));
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(inch * 3.2));
				// Scores of 24 or more are drawn in orange (244, 165, 0); lower scores keep the
				// layout's color.
				if(gakkaScore[i] >= 24){
					scoreText.setTextColor(Color.rgb(244, 165, 0));
				}
		}

		dbAdapter.getScore("実地");
		dbAdapter.close();

		// The 実地 views test_pastJicchiScore1 to 3 always show a dash with the same truncated size
		// as the 学科 scores.
		for(int i = 0; i < 3; i++){
			Resources res = getResources();
			TextView scoreText = (TextView)findViewById(res.getIdentifier("test_pastJicchiScore"+(i+1), "id", this.getPackageName()));
				scoreText.setText("－");
				scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(inch * 3.2));
		}
		// 試験結果ＤＢクリア
		DBAdapter db = new DBAdapter(this, "test");
		db.open();
		// The table is cleared each time this screen is created, so results from an earlier run
		// are gone before either test starts.
		db.resetTest();
		db.close();

	}

    public void onClickStartgakkaButton(View v){
		Intent intent = new Intent(this, TestDisplayActivity.class);
		startActivity(intent);
		finish();
	}
	public void onClickStartjicchiButton(View v){
		Intent intent = new Intent(this, JicchiTestDisplayActivity.class);
		startActivity(intent);
		finish();
	}

	public void onClickReturnButton(View v){
		finish();
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// 戻るボタンの処理
        if(event.getAction()==KeyEvent.ACTION_DOWN){
            // Returning true consumes the back key press, so onClickReturnButton is the only way
            // out of this screen.
            if(event.getKeyCode()==KeyEvent.KEYCODE_BACK) return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
