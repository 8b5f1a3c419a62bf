/*
 * Menu screen with a description text sized to the display and three buttons. Each button opens
 * SuccessRoadActivity with a "MENU" extra that names the page to show. The return button just
 * finishes this screen.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class SuccessMenuActivity extends Activity {
	
	/**
	 * SuccessRoadActivity's switch matches these strings literally, so changing one means changing
	 * its case label too.
	 */
	public static final String ABOUT = "about";
	public static final String GENRE = "genre";
	public static final String APP= "app";
	public static final String PROGRAM = "program";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successmenu);
		
        double inch = DisplaySizeCheck.getDisplayInch(this);

		TextView text = (TextView)findViewById(R.id.successmenu_descriptionText);
		text.setText(getString(R.string.successmenu_description));
		text.setTextColor(Color.BLACK);
		// The size in sp grows with the diagonal inches and is truncated: a 5.0-inch display gives
		// 15sp, and 4.5 gives 13.5 truncated to 13.
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(inch * 3.0));

	}
	
	public void onClickAboutDesButton(View v){
		Intent intent = new Intent(this, SuccessRoadActivity.class);
		intent.putExtra("MENU", SuccessMenuActivity.ABOUT);
		startActivity(intent);
	}
	
	public void onClickGenreDesButton(View v){
		Intent intent = new Intent(this, SuccessRoadActivity.class);
		intent.putExtra("MENU", SuccessMenuActivity.GENRE);
		startActivity(intent);
	}
	
	public void onClickAppDesButton(View v){
		Intent intent = new Intent(this, SuccessRoadActivity.class);
		intent.putExtra("MENU", SuccessMenuActivity.APP);
		startActivity(intent);
	}
	
	public void onClickReturnButton(View v){
		finish();
	}
}
