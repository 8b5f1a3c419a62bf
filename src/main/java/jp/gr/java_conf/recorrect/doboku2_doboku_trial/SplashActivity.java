/*
 * Shows the splash layout without a title bar, then after one second starts MainActivity and
 * finishes itself so it is not left on the back stack. The delayed start is posted on a handler
 * owned by this activity and cleared in onDestroy, and the back key is ignored while waiting.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

public class SplashActivity extends Activity{

	private SharedPreferences.Editor editor;
	private String[][] programOrder;
	private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		// splashHandler runs on the main thread once the second has passed.
		handler.postDelayed(new splashHandler(), 1000);
    }

	@Override
	protected void onDestroy() {
		// The pending start goes with this splash, so a rotated one opens the top screen once.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

   class splashHandler implements Runnable{
	  public void run(){
		  Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		  startActivity(intent);
		  SplashActivity.this.finish();
	  }
   }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // 戻るボタンの処理
	  if (keyCode == KeyEvent.KEYCODE_BACK) {
	    // Skipping super for the back key keeps the default back handling from closing the splash
	    // before the delayed start.
	    return false;
	  }

	  return super.onKeyDown(keyCode, event);
	}
}
