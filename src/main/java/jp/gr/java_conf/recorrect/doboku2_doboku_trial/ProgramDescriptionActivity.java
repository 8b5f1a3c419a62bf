/*
 * Shows which day and program genre comes next, then starts the matching question screen. onCreate
 * reads "Days" and "ProgramOrderNum" from the "doboku2_doboku" preferences and uses them to look
 * up the genre and the day's program count in the program table. It writes those two values back
 * to the same preferences. When the intent asks for it and overlays are allowed, a full-screen
 * calendar is laid over other windows. The calendar is removed by a debounced tap, by leaving the
 * app, or in onStop. disp_calendar records whether the overlay is currently attached, and the
 * static startTime holds the time of the last accepted tap.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgramDescriptionActivity extends Activity {

	/**
	 * Screen size from DisplaySizeCheck; text sizes are multiples of it, e.g. 5.0 gives (int)17.5
	 * = 17sp for the day label and 30sp for the genre.
	 */
	private double inch;		//インチ

	private String genre;

	/**
	 * Assigned only when the calendar is shown; every later use is guarded by disp_calendar.
	 */
	private WindowManager windowManager;

	// カレンダーview
	private View calendar_view;
	// カレンダーの表示状態
	private boolean disp_calendar = false;

	// 連打防止間隔
	private static final long CLICK_DELAY = 1000;
	// 前回クリックしたイベント
	private static long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_programdescription);

		inch = DisplaySizeCheck.getDisplayInch(this);

		// SharedPreferencesオブジェクトを取得
		SharedPreferences sharedPreferences
				= getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// dbAdapter宣言
		DBAdapter dbAdapter = new DBAdapter(this, "program");
		// Opened before the three lookups and closed right after them, so the adapter is not held
		// for the activity's lifetime.
		dbAdapter.open();

		// その日は何日目か
		String days = Integer.toString(sharedPreferences.getInt("Days", 0));
		// その番組のオーダー
		String orderNo = Integer.toString(sharedPreferences.getInt("ProgramOrderNum",0));
		// その日は何番組目か
		int order_cnt = dbAdapter.getOrderCount(days);
		// 番組のジャンル
		genre = dbAdapter.getProgramGenre(days, orderNo);

		dbAdapter.close();

		Resources res = getResources();
		// Days counts from zero, so day 0 resolves the string resource day_1.
		int res_id = res.getIdentifier("day_"+(Integer.parseInt(days)+1),"string",getPackageName());

		// day
		TextView descriptionTextView = findViewById(R.id.genre_descriptionText);
		descriptionTextView.setText(res.getString(res_id));
		descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (inch*3.5));
		descriptionTextView.setTextColor(Color.BLACK);

		// 番組名
		TextView programTextView = findViewById(R.id.programDiscription_nextprogram);
		programTextView.setText(genre);
		programTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (inch*6));
		programTextView.setTextColor(Color.BLACK);

		// Both values are queued on the editor and written together by apply below.
		editor.putInt("ProgramOrderCount", order_cnt);
		editor.putString("ProgramGenre", genre);

		editor.apply();

		// The calendar is built only when the intent carries CALENDAR=true and
		// MainActivity.canDrawOverlays approves.
		if (getIntent().getBooleanExtra("CALENDAR",false) && MainActivity.canDrawOverlays(this)) {
			disp_calendar = true;

			LayoutInflater layoutInflater = LayoutInflater.from(this);

			//他のwindow上のview上に乗せる
			int calendar_view_flag;
			// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for windows drawn over other
			// apps; older versions use TYPE_SYSTEM_ALERT.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				calendar_view_flag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				calendar_view_flag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}

			// 全画面で表示する
			WindowManager.LayoutParams paramBack = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					calendar_view_flag,
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					PixelFormat.TRANSLUCENT);

			paramBack.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

			//windowManagerを準備
			windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

			//画像を表示するためのviewを追加
			calendar_view = layoutInflater.inflate(R.layout.calendar,null);
			// カレンダーのタッチ処理
			calendar_view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent e) {

					// Event によって処理わけ
					switch (e.getAction() & MotionEvent.ACTION_MASK) {
						// Only the finger release is acted on, and returning true consumes every
						// touch so none reaches the windows below.
						case MotionEvent.ACTION_UP:

							// A tap counts only if more than CLICK_DELAY ms have passed since the
							// last accepted tap or since onCreate. With startTime 10000, a tap at
							// 10800 is ignored and one at 11001 closes the calendar.
							long resumeTime = System.currentTimeMillis();
							// 設定時間以上離れていればクリックを許可
							if (resumeTime > startTime + CLICK_DELAY) {
								// クリックした時間を記憶
								startTime = System.currentTimeMillis();

								// カレンダーを閉じる
								if (disp_calendar) {
									windowManager.removeView(calendar_view);
									disp_calendar = false;
								}
							}
							break;
					}
					return true;
				}
			});
			windowManager.addView(calendar_view, paramBack);
			// Marks each completed day. With days = 3, cal_1_flag to cal_3_flag get the check
			// image.
			for (int i=0;i<Integer.parseInt(days);i++) {
				int flag_id = res.getIdentifier("cal_" + (i + 1) + "_flag", "id", getPackageName());
				ImageView flag = calendar_view.findViewById(flag_id);
				flag.setImageResource(R.mipmap.cal_check);
			}
			// 各日付のボタンを押した時
			for (int i=0;i<30;i++) {
				// The layout must define cal_1 to cal_30. Every date button closes the calendar
				// under the same debounce as the touch listener.
				int cal_id = res.getIdentifier("cal_" + (i + 1), "id", getPackageName());
				ImageButton date_button = calendar_view.findViewById(cal_id);
				date_button.setOnClickListener(new View.OnClickListener() {

					//ボタンを押した時
					@Override
					public void onClick(View v) {
						long resumeTime = System.currentTimeMillis();
						// 設定時間以上離れていればクリックを許可
						if (resumeTime > startTime + CLICK_DELAY) {
							// クリックした時間を記憶
							startTime = System.currentTimeMillis();

							// カレンダーを閉じる
							if (disp_calendar) {
								windowManager.removeView(calendar_view);
								disp_calendar = false;
							}
						}
					}
				});
			}
			// The current day is days+1, so with days = 3 cal_4_flag gets the today image and a
			// repeating scale animation.
			int flag_id = res.getIdentifier("cal_" + (Integer.parseInt(days)+1) + "_flag", "id", getPackageName());
			ImageView flag = calendar_view.findViewById(flag_id);
			flag.setImageResource(R.mipmap.cal_today);

			Animation animation = AnimationUtils.loadAnimation(this, R.anim.scalemotion);
			animation.setInterpolator(new CycleInterpolator(-1));
			flag.startAnimation(animation);
		}

		// クリックした時間を記憶
		startTime = System.currentTimeMillis();
	}

	//ボタンが押された時
	public void onClickNextButton(View view){

		Intent intent;
		// "実地" equals QuestionData.JICCHI, and practical-exam programs use their own question
		// screen.
		if(genre.equals("実地")){
			intent = new Intent(this, JicchiQuestionDisplayActivity.class);
		}
		else{
			intent = new Intent(this, QuestionDisplayActivity.class);
		}


		intent.putExtra("FROM", "program");
		startActivity(intent);

		// Finishing removes this screen, so leaving the question screen does not return here.
		finish();

	}

	//修了ボタンが押された時
	public void onClickReturnButton(View view){

		finish();
	}

	// 戻るボタン無効化
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The back key's press is swallowed, so the screen can only be left through its two
		// buttons.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onUserLeaveHint () {

		// Resets the debounce so taps in the first second after returning are ignored.
		startTime =  System.currentTimeMillis();

		if (disp_calendar) {
			windowManager.removeView(calendar_view);
			disp_calendar = false;
		}
	}

	@Override
	public void onStop () {

		// The overlay belongs to the window manager, not to this activity's window, so it is
		// removed here. The flag skips removal if onUserLeaveHint already did it.
		if (disp_calendar) {
			windowManager.removeView(calendar_view);
			disp_calendar = false;
		}

		super.onStop();
	}
}
