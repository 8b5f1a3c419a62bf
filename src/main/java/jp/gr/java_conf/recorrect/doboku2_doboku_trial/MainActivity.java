/*
 * Shows the start screen and prepares the app. On creation it sizes the description text, asks for
 * permission to draw over other apps if it is missing, and starts the database setup steps that
 * have not yet run, using preference flags. Buttons open the other screens and the store page, and
 * the BACK key is consumed. The shared preference key and the genre and year tables are public for
 * the other activities: the test screens use allGenre[4], and the scores are saved under JICCHI.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {

    public static final String PREF_KEY = "doboku2_doboku";
    public static final String KEY_PROGRAM_GENRE = "ProgramGenre";

    public static final String KEY_GENRE_GENRE = "GenreGenre";
    public static final String KEY_DAYS = "Days";
    public static final String KEY_DAYCOUNT = "DayCount";
    public static final String KEY_ORDERNUM = "ProgramOrderNum";
    public static final String KEY_ORDERCOUNT = "ProgramOrderCount";
    public static final String KEY_CREATEDB = "CreateDB";
    public static final String KEY_FIRSTDESCRIPTION = "FirstDescription";
    public static final String KEY_UPDATE1_0_2 = "KEY_UPDATE1_0_2";
    /**
     * The test screens read index 4, 実地, as their genre.
     */
    public static final String[] allGenre = {"土木一般", "専門土木", "法規", "施工管理", "実地"};
    public static final String[] jicchiYear = {"29","28","27","26","25"};
    public static final String GAKKA = "学科";
    public static final String JICCHI = "実地";
    private SharedPreferences.Editor editor;
    private static final int REQUEST_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        double inch = DisplaySizeCheck.getDisplayInch(this);

        SharedPreferences saveProgram = getSharedPreferences(PREF_KEY, MODE_PRIVATE);
        editor = saveProgram.edit();

        findViewById(R.id.top_startGenre).setEnabled(false);
        TextView descriptionText = ((TextView) findViewById(R.id.top_discriptionText));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.6));
        descriptionText.setTextColor(Color.BLACK);

        startOverrayDialog();

        //DB作成
        if (!saveProgram.getBoolean(KEY_CREATEDB, false)) {
            new CreateDB(this, 0, true).execute("");
            editor.putBoolean(KEY_FIRSTDESCRIPTION, true);
            editor.apply();
        }

        // The flag is set in the same step the pass with argument 100 is started, so that pass is
        // started at most once per install.
        if(!saveProgram.getBoolean(KEY_UPDATE1_0_2, false)){
            new CreateDB(this, 100, true).execute("");
            editor.putBoolean(KEY_UPDATE1_0_2, true);
            editor.apply();
        }

    }


    /**
     * Shows the dialog only when the permission is missing; its button opens the system settings
     * through startOverrayCheck.
     */
    private void startOverrayDialog(){

        if(!canDrawOverlays(this)){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_overray_title)
                    .setMessage(R.string.alert_overray_message)
                    .setPositiveButton(R.string.alert_overray_btn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startOverrayCheck();
                        }
                    })
                    .show();
        }

    }

    /**
     * 他アプリの上に乗る権限があるかチェック
     */
    private void startOverrayCheck() {

        Intent intent = null;

        if(!canDrawOverlays(this)) {
            Uri uri = Uri.parse("package:" + getPackageName());
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        }

        // 権限画面へ遷移
        if(intent != null) {
            startActivityForResult(intent, REQUEST_CODE);
            Toast.makeText(getApplicationContext(), "Please turn ON", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each return from the settings screen checks again, so the settings screen keeps reopening
     * until the permission is granted.
     */
    @Override
    protected  void onActivityResult(int requestCode, int resultCode, final Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        //他アプリの上に乗る権限があるかチェック
        if (requestCode == REQUEST_CODE) {
            startOverrayCheck();
        }
    }

    /**
     * Below API 23 (M) this permission is granted at install, so those versions always return
     * true.
     */
    static boolean canDrawOverlays(Context context) {
        //他アプリの上に乗る権限があればtrue
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return Settings.canDrawOverlays(context);
    }

    public void onClickSuccessRoadButton(View view){
        Intent intent = new Intent(this,SuccessMenuActivity.class);
        startActivity(intent);
    }

    /**
     * Opens this package id's store page with an ACTION_VIEW market intent.
     */
    public void onClickProductButton(View view){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + "jp.gr.java_conf.recorrect.doboku2_doboku"));
        startActivity(intent);
    }

    public void onClickStartProgramButton(View view) {

        Intent intent = new Intent(this, ProgramDescriptionActivity.class);
        // Starts the program description with the "CALENDAR" extra set to true.
        intent.putExtra("CALENDAR", true);
        startActivity(intent);
    }

    public void onClickStartGenreButton(View view){
        Intent intent = new Intent(this,GenreDescriptionActivity.class);
        startActivity(intent);
    }

    public void onClickStartTestButton(View view){
        Intent intent = new Intent(this,TestDescriptionActivity.class);
        startActivity(intent);
    }

    /**
     * Consumes BACK key-downs on the start screen; other keys pass through.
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
