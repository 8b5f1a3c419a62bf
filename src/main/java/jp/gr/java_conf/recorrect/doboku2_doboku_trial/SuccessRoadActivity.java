/*
 * Shows one of three description layouts picked by the "MENU" string extra ("about", "genre" or
 * "app"). Any other value keeps the about layout that was set first, and the return button
 * finishes the screen.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class SuccessRoadActivity extends Activity {

	private double inch;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successroad_about);

		inch = DisplaySizeCheck.getDisplayInch(this);
		
		Intent intent = getIntent();
		String roadmenu = intent.getStringExtra("MENU");

		// A String switch compares with equals, so these labels must match SuccessMenuActivity's
		// constants exactly.
		switch(roadmenu){
		case "about":
			setContentView(R.layout.activity_successroad_about);
			break;
		case "genre":
			setContentView(R.layout.activity_successroad_genre);
			break;
		case "app":
			setContentView(R.layout.activity_successroad_app);
			break;
		default:
			break;
		}
	}
	public void onClickReturnButton(View v){
		finish();
	}
}
