/*
 * Shows, for each of five question genres in the "genre" table, the percentage already answered
 * and the number of stocked questions, then sends the user into a quiz for the genre they pick.
 * onCreate opens a DBAdapter, reads row counts from getData, getUnanswered and getStock cursors
 * for each genre, fills the TextViews, disables stock buttons that have nothing stocked, and
 * closes the adapter. onClick writes the chosen genre string under "GenreGenre" in the
 * "doboku2_doboku" preferences and records in from whether a genre or a stock button was pressed.
 * The move methods pass from on as the "FROM" extra and finish this screen. The hardware back key
 * is swallowed, so leaving without choosing is left to onClickReturnButton.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class GenreDescriptionActivity extends Activity implements View.OnClickListener {

    private DBAdapter dbAdapter_genre;
    private SharedPreferences saveGenre;
    SharedPreferences.Editor editor;
    /**
     * Holds "genre" or "stock"; onClick sets it before calling a move method, and the move methods
     * only read it, so it must be assigned first.
     */
    private String from;

    private SharedPreferences saveProgram;

    /**
     * Screen size in inches from DisplaySizeCheck, used as the scale factor for every text size
     * set in dip below.
     */
    private double inch;

    /**
     * Passed as the first argument to every DBAdapter query on this screen.
     */
    public static final String DAY = "0";
    public static final String ORDER = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genredescription);

        // SharedPreferencesの設定
        saveProgram = getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);

        //TextView textSize fix
        inch = DisplaySizeCheck.getDisplayInch(this);

        //説明TextViewの調整
        TextView descriptionText = (TextView)findViewById(R.id.genre_descriptionText);
        descriptionText.setText(getString(R.string.genre_description));
        descriptionText.setTextColor(Color.BLACK);
        // The size is cast to int, so fractions are dropped: on a 5.0 inch display, 5.0 * 2.7 =
        // 13.5 gives 13 dip, while the progress texts use 3.0 and get 15 dip.
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 2.7));

        //進捗TextViewの調整
        dbAdapter_genre = new DBAdapter(this, "genre");
        // The adapter must be open before any getData, getUnanswered or getStock call, and stays
        // open until every count below has been read.
        dbAdapter_genre.open();
        Cursor cursorI, cursorU;
        TextView ippanTextView = (TextView)findViewById(R.id.genre_ippanProgress);
        cursorI = dbAdapter_genre.getData(DAY, "土木一般");
        cursorU = dbAdapter_genre.getUnanswered(DAY, "土木一般");
        // Answered count is all rows minus unanswered rows, multiplied by 100 before the integer
        // division so the result is not truncated to 0; for example, 40 rows with 13 unanswered
        // gives 27 * 100 / 40 = 67, with the .5 dropped.
        ippanTextView.setText(((cursorI.getCount() - cursorU.getCount())*100/cursorI.getCount()) + "%");
        ippanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        ippanTextView.setTextColor(Color.BLACK);
        // Both cursors are closed as soon as their counts are read, because cursorI and cursorU
        // are reused for the next genre.
        cursorI.close();
        cursorU.close();
        TextView senmonTextView = (TextView)findViewById(R.id.genre_senmonProgress);
        // The same steps repeat for each genre. The genre strings must match the values stored in
        // the database, and onClick writes these same strings to the preferences.
        cursorI = dbAdapter_genre.getData(DAY, "専門土木");
        cursorU = dbAdapter_genre.getUnanswered(DAY, "専門土木");
        senmonTextView.setText(((cursorI.getCount() - cursorU.getCount())*100/cursorI.getCount()) + "%");
        senmonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        senmonTextView.setTextColor(Color.BLACK);
        cursorI.close();
        cursorU.close();
        TextView housokuTextView = (TextView)findViewById(R.id.genre_houkiProgress);
        cursorI = dbAdapter_genre.getData(DAY, "法規");
        cursorU = dbAdapter_genre.getUnanswered(DAY, "法規");
        housokuTextView.setText(((cursorI.getCount() - cursorU.getCount())*100/cursorI.getCount()) + "%");
        housokuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        housokuTextView.setTextColor(Color.BLACK);
        cursorI.close();
        cursorU.close();

        TextView sekouTextView = (TextView)findViewById(R.id.genre_sekouProgress);
        cursorI = dbAdapter_genre.getData(DAY, "施工管理");
        cursorU = dbAdapter_genre.getUnanswered(DAY, "施工管理");
        sekouTextView.setText(((cursorI.getCount() - cursorU.getCount())*100/cursorI.getCount()) + "%");
        sekouTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        sekouTextView.setTextColor(Color.BLACK);
        cursorI.close();
        cursorU.close();
        TextView jicchiTextView = (TextView)findViewById(R.id.genre_jicchiProgress);
        cursorI = dbAdapter_genre.getData(DAY, "実地");
        cursorU = dbAdapter_genre.getUnanswered(DAY, "実地");
        jicchiTextView.setText(((cursorI.getCount() - cursorU.getCount())*100/cursorI.getCount()) + "%");
        jicchiTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        jicchiTextView.setTextColor(Color.BLACK);
        cursorI.close();
        cursorU.close();

        TextView stockIppanTextView = (TextView)findViewById(R.id.stock_ippanProgress);
        // The stock count is the number of rows getStock returns for the genre, shown with the 問
        // suffix.
        Cursor stockipc = dbAdapter_genre.getStock(DAY, "土木一般");
        stockIppanTextView.setText(stockipc.getCount() + "問");
        stockIppanTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        stockIppanTextView.setTextColor(Color.BLACK);
        // A genre with no stocked questions gets a disabled stock button, so the stock cases in
        // onClick only run when at least one stocked question exists.
        if(stockipc.getCount() < 1) {
            findViewById(R.id.stock_ippan_btn).setEnabled(false);
        }
        stockipc.close();
        TextView stockSenmonTextView = (TextView)findViewById(R.id.stock_senmonProgress);
        Cursor stocksc = dbAdapter_genre.getStock(DAY, "専門土木");
        stockSenmonTextView.setText(stocksc.getCount() + "問");
        stockSenmonTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        stockSenmonTextView.setTextColor(Color.BLACK);
        if(stocksc.getCount() < 1) {
            findViewById(R.id.stock_senmon_btn).setEnabled(false);
        }
        stocksc.close();
        TextView stockHoukiTextView = (TextView)findViewById(R.id.stock_houkiProgress);
        Cursor stockhc = dbAdapter_genre.getStock(DAY, "法規");
        stockHoukiTextView.setText(stockhc.getCount() + "問");
        stockHoukiTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        stockHoukiTextView.setTextColor(Color.BLACK);
        if(stockhc.getCount() < 1) {
            findViewById(R.id.stock_houki_btn).setEnabled(false);
        }
        stockhc.close();
        TextView stockSekouTextView = (TextView)findViewById(R.id.stock_sekouProgress);
        Cursor stocksec = dbAdapter_genre.getStock(DAY, "施工管理");
        stockSekouTextView.setText(stocksec.getCount() + "問");
        stockSekouTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        stockSekouTextView.setTextColor(Color.BLACK);
        if(stocksec.getCount() < 1) {
            findViewById(R.id.stock_sekou_btn).setEnabled(false);
        }
        stocksec.close();
        TextView stockJicchiTextView = (TextView)findViewById(R.id.stock_jicchiProgress);
        Cursor stockjc = dbAdapter_genre.getStock(DAY, "実地");
        stockJicchiTextView.setText(stockjc.getCount() + "問");
        stockJicchiTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int)(inch * 3.0));
        stockJicchiTextView.setTextColor(Color.BLACK);
        if(stockjc.getCount() < 1) {
            findViewById(R.id.stock_jicchi_btn).setEnabled(false);
        }
        stockjc.close();
        // All cursor counts are read and the cursors closed before the adapter is closed.
        dbAdapter_genre.close();

        // Same preferences file as saveProgram; the editor is kept in a field so every onClick
        // case reuses it.
        saveGenre = getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);
        editor = saveGenre.edit();

        //ボタン設定
        findViewById(R.id.genre_ippan_btn).setOnClickListener(this);
        findViewById(R.id.genre_senmon_btn).setOnClickListener(this);
        findViewById(R.id.genre_houki_btn).setOnClickListener(this);
        findViewById(R.id.genre_sekou_btn).setOnClickListener(this);
        findViewById(R.id.genre_jicchi_btn).setOnClickListener(this);

        findViewById(R.id.stock_ippan_btn).setOnClickListener(this);
        findViewById(R.id.stock_senmon_btn).setOnClickListener(this);
        findViewById(R.id.stock_houki_btn).setOnClickListener(this);
        findViewById(R.id.stock_sekou_btn).setOnClickListener(this);
        findViewById(R.id.stock_jicchi_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case stores the genre, sets from and then moves. That order matters because the
        // move methods read from and the next screen reads "GenreGenre".
        switch(v.getId()) {
            case R.id.genre_ippan_btn:
                editor.putString("GenreGenre", "土木一般");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the activity started next sees the new genre when it reads the
                // same file.
                editor.apply();
                from = "genre";
                moveQuestionDiaplay();
                break;
            case R.id.genre_senmon_btn:
                editor.putString("GenreGenre", "専門土木");//DBの文字列だよ
                editor.apply();
                from = "genre";
                moveQuestionDiaplay();
                break;
            case R.id.genre_houki_btn:
                editor.putString("GenreGenre", "法規");
                editor.apply();
                from = "genre";
                moveQuestionDiaplay();
                break;
            case R.id.genre_sekou_btn:
                editor.putString("GenreGenre", "施工管理");
                editor.apply();
                from = "genre";
                moveQuestionDiaplay();
                break;
            case R.id.genre_jicchi_btn:
                editor.putString("GenreGenre", "実地");
                editor.apply();
                from = "genre";
                // 実地 is the only genre sent to JicchiQuestionDisplayActivity; the other four go to
                // QuestionDisplayActivity.
                moveJicchQuestionDiaplay();
                break;
            case R.id.stock_ippan_btn:
                editor.putString("GenreGenre", "土木一般");
                editor.apply();
                from = "stock";
                moveQuestionDiaplay();
                break;
            case R.id.stock_senmon_btn:
                editor.putString("GenreGenre", "専門土木");//DBの文字列だよ
                editor.apply();
                from = "stock";
                moveQuestionDiaplay();
                break;
            case R.id.stock_houki_btn:
                editor.putString("GenreGenre", "法規");
                editor.apply();
                from = "stock";
                moveQuestionDiaplay();
                break;
            case R.id.stock_sekou_btn:
                editor.putString("GenreGenre", "施工管理");
                editor.apply();
                from = "stock";
                moveQuestionDiaplay();
                break;
            case R.id.stock_jicchi_btn:
                editor.putString("GenreGenre", "実地");
                editor.apply();
                from = "stock";
                moveJicchQuestionDiaplay();
                break;
            default:
                break;
        }
    }


    private void moveQuestionDiaplay () {
        Intent intent = new Intent(this, QuestionDisplayActivity.class);
        intent.putExtra("FROM", from);
        startActivity(intent);
        // Finishing removes this screen, so its progress figures are rebuilt by onCreate the next
        // time it opens instead of being left as they were.
        finish();
    }

    private void moveJicchQuestionDiaplay () {
        Intent intent = new Intent(this, JicchiQuestionDisplayActivity.class);
        intent.putExtra("FROM", from);
        startActivity(intent);
        finish();
    }
    /**
     * Ends this screen without starting another. The public, View-taking signature is the form a
     * layout onClick attribute requires.
     */
    public void onClickReturnButton (View view) {
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is consumed. Every other key, and every other
        // action, falls through to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
