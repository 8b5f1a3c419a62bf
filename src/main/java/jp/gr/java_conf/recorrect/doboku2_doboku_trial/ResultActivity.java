/*
 * Shows the outcome of a finished question round and moves the learner's saved progress along.
 * onCreate reads the "FROM" extra and takes one of the "program", "genre" or "stock" branches.
 * Each branch queries DBAdapter, builds the comment text, updates judge records and the
 * "doboku2_doboku" preferences, and hides the buttons that do not apply to that outcome. The
 * button handlers ignore taps until CLICK_DELAY has passed since onCreate set startTime, then open
 * the next screen and finish this one. The back key is swallowed, so the visible buttons are the
 * way out.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ResultActivity extends Activity {
    /**
     * Preferences shared with the other screens; every put made in onCreate is held by editor and
     * written once by the apply near its end.
     */
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private DBAdapter dbAdapter;
    /**
     * Caller mode from the "FROM" extra; it chooses the onCreate branch and, in onClickRetryButton
     * and onClickReturnButton, where to go next.
     */
    private String from;
    /**
     * Round keys passed to DBAdapter as strings. After a passed program round they are overwritten
     * with the next round's keys, so the genre flag and retry use the new genre.
     */
    private String genre;
    private String day;
    private String order;
    /**
     * Static, so it is shared by every instance; onCreate stamps it last and the click handlers
     * compare against it.
     */
    private static long startTime;
    private static final long CLICK_DELAY = 2000; //ボタンを連打しないようにする為に、ボタンが押されてから許容する時間を設定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first creation already stored this result and moved the progress on, so a
        // re-created screen closes instead of scoring the next round.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_result);

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.result_view);
        saveProgram = getSharedPreferences("doboku2_doboku",MODE_PRIVATE);
        editor = saveProgram.edit();

        // Screen size in inches scales all text here; for a 5.0-inch display the labels get
        // (int)(5.0*5) = 25 dip and the comment (int)(5.0*3.1) = 15 dip.
        double inch = DisplaySizeCheck.getDisplayInch(this);

        Intent intent = getIntent();
        //Intentから値の取り出し
        from = intent.getStringExtra("FROM");

        ImageButton nextButton = (ImageButton) findViewById(R.id.result_next);
        ImageButton retryButton = (ImageButton) findViewById(R.id.result_retry);
        ImageButton returnTopButton = (ImageButton)findViewById(R.id.result_returntop);
        ImageButton returnButton = (ImageButton)findViewById(R.id.result_return);

        // 結果に対するコメントの文章
        String judgeMetion = "";

        if(from.equals("program")){
            dbAdapter = new DBAdapter(this, "program");
            dbAdapter.open();

            //どのジャンルの問題が出ているのかわかるように、選択されたジャンルの文字列を取り出す
            genre = saveProgram.getString("ProgramGenre","");
            // Stored day and program order default to 0, the first day and first program, and are
            // turned into strings for the queries.
            day = Integer.toString(saveProgram.getInt("Days",0));
            order = Integer.toString(saveProgram.getInt("ProgramOrderNum",0));

            mLayout.setBackgroundResource(R.mipmap.program_background);
            Cursor cursorAll = dbAdapter.getProgramData(day, order, genre);
            // The percentage below uses integer division, so it truncates: 7 correct out of 9
            // gives 700/9 = 77, not 78.
            Cursor cursorCorrect = dbAdapter.getProgramProvisionalCorrect(day, order, genre);

            //正答率の計算
            int point = cursorCorrect.getCount() * 100 / cursorAll.getCount();

            TextView scoreLabel = (TextView)findViewById(R.id.result_resultscore_label);
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            scoreLabel.setTextColor(Color.BLACK);
            TextView score = (TextView)findViewById(R.id.result_score);
            score.setText(cursorCorrect.getCount() + " / " + cursorAll.getCount() + " 問");
            score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            score.setTextColor(Color.BLACK);
            TextView percentageLabel = (TextView)findViewById(R.id.result_resultpercentage_label);
            percentageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            percentageLabel.setTextColor(Color.BLACK);
            TextView percentage = (TextView)findViewById(R.id.result_percentage);
            percentage.setText(point + "%");
            percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            percentage.setTextColor(Color.BLACK);

            // Pass mark for this round as a whole percentage, parsed from the string DBAdapter
            // returns; point is compared to it with >=.
            int targetRate = Integer.parseInt(dbAdapter.getWall(day,order,genre));

            // Program rounds leave only next, retry or top buttons, so the return button is hidden
            // in every program outcome.
            returnButton.setVisibility(View.GONE);

            // 合格基準点を超えている場合の処理
            if (point >= targetRate) {

                //合格したので、ラウンド問題を未出題にする
                dbAdapter.unsetProgramRound(day, order,genre);

                // ProgramOrderCount is the number of programs per day and orders start at 0, so
                // the next order must stay below it: with a count of 3, passing order 1 gives 2
                // and goes on to the next program, while passing order 2 gives 3 and falls into
                // the day check.
                int maxOrderNum = saveProgram.getInt("ProgramOrderCount",0);
                int maxDays = saveProgram.getInt("DayCount",0);
                int currentDay = Integer.parseInt(day);
                int nextOrder = Integer.parseInt(order) + 1;
                // 次の問題があるかの判断
                if (nextOrder < maxOrderNum) {
                    retryButton.setVisibility(View.GONE); //リトライのボタンを不可視化
                    returnTopButton.setVisibility(View.GONE); //トップ画面に戻るボタンを不可視化
                    editor.putInt("ProgramOrderNum",nextOrder);
                    order = Integer.toString(nextOrder);
                    judgeMetion = "正解割合が" + targetRate + "%に達しました。\n次のプログラムに進みます。";
                } else {
                    nextDayHantei: {
                        // Same rule for days: with DayCount 5, finishing day 3 moves to day 4,
                        // while finishing day 4 resets day and order to 0 and deletes every judge
                        // record.
                        if (currentDay + 1 < maxDays) { //次の日出題の場合

                            nextButton.setVisibility(View.GONE); //次ボタンを不可視化
                            retryButton.setVisibility(View.GONE); //リトライのボタンを不可視化

                            // These puts stay pending until the apply after the branches, together
                            // with the genre flag.
                            editor.putInt("Days",currentDay + 1);
                            editor.putInt("ProgramOrderNum",0);
                            day = Integer.toString(currentDay + 1);
                            order = Integer.toString(0);
                            judgeMetion = "正解割合が" + targetRate + "%に達しました。\n本日のプログラムが終了しましたので、トップ画面に戻ります。";
                        } else { //全日程終了の場合
                            nextButton.setVisibility(View.GONE); //次ボタンを不可視化
                            retryButton.setVisibility(View.GONE); //リトライのボタンを不可視化

                            editor.putInt("Days",0);
                            editor.putInt("ProgramOrderNum",0);
                            day = Integer.toString(0);
                            order = Integer.toString(0);
                            dbAdapter.deleteAllJudge(); //全ての問題の判定情報を削除。

                            judgeMetion = "正解割合が" + targetRate + "%に達しました。\n全ての体験版プログラムが終了しました。続きは製品版で学習できます。" +
                                    " \n\n製品版の購入をご検討いただけますと幸いです。";
                        }
                    }
                }

                // Reached in all three pass cases: the genre of the new day and order (day 0,
                // order 0 after the last day) is looked up, and that round is set, replacing the
                // one unset above.
                genre = dbAdapter.getProgramGenre(day, order);
                dbAdapter.setProgramRound(day, order,genre);

            } else {   //不合格の場合の処理
                // On a fail day and order are left as they were, so the retry button, the only one
                // still visible, repeats the same round.
                nextButton.setVisibility(View.GONE); //次ボタンを不可視化
                returnTopButton.setVisibility(View.GONE); //トップ画面に戻るボタンを不可視化
                dbAdapter.replaceJudge(day, order, genre);
                judgeMetion = "ここでは正解割合が" + targetRate + "%になるまで復習を行ってください。";
            }

            // The cursors were needed only for their counts, which have already been read into
            // point and the score text.
            cursorAll.close();
            cursorCorrect.close();
            dbAdapter.close();

            //ProgressBarをアニメーションする。
            ProgressBar pg = (ProgressBar)findViewById(R.id.result_scoreBar);
            // The bar animates from 0 to the score over 800 ms, starting 1 s after creation.
            ObjectAnimator animation = ObjectAnimator.ofInt(pg, "progress", 0, point);
            animation.setDuration(800);
            animation.setStartDelay(1000);
            animation.start();

            //合格点と目標点との間に線を引く処理
            double mImageWidth = DisplaySizeCheck.getDisplayPixel(this).x * 0.78;

            ImageView scoreBarLine = (ImageView)findViewById(R.id.result_scoreBarLine);
            scoreBarLine.setImageResource(R.mipmap.result_scorebar_line);
            scoreBarLine.setX((float) (mImageWidth * targetRate / 100));

            //目標点が100点の場合は線を不可視にする
            if(targetRate==100){
                // At 100 the line would sit at the bar's right end, so it is hidden.
                scoreBarLine.setVisibility(View.INVISIBLE);
            }


        }else if(from.equals("genre")){
            // Genre rounds read the "genre" database with order fixed at "0" and the genre chosen
            // on the genre screen.
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();

            mLayout.setBackgroundResource(R.mipmap.genre_background);

            //どのジャンルの問題が出ているのかわかるように、選択されたジャンルの文字列を取り出す
            genre = saveProgram.getString("GenreGenre","");
            order = "0";

            Cursor cursorAll= dbAdapter.getData(order, genre);
            Cursor cursorCorrect= dbAdapter.getProvisionalCorrect(order, genre);

            //正答率の計算
            int point=cursorCorrect.getCount() * 100 / cursorAll.getCount();

            TextView scoreLabel = (TextView)findViewById(R.id.result_resultscore_label);
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            scoreLabel.setTextColor(Color.BLACK);
            TextView score = (TextView)findViewById(R.id.result_score);
            score.setText(cursorCorrect.getCount() + " / " + cursorAll.getCount() + " 問");
            score.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            score.setTextColor(Color.BLACK);
            TextView percentageLabel = (TextView)findViewById(R.id.result_resultpercentage_label);
            percentageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            percentageLabel.setTextColor(Color.BLACK);
            TextView percentage = (TextView)findViewById(R.id.result_percentage);
            percentage.setText(point + "%");
            percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 5));
            percentage.setTextColor(Color.BLACK);

            //今回の結果がどうであれ、次ステップに進むことになるのでメッセージを用意
            judgeMetion = "ストック機能を有効に活用して、全ての問題が解けるようになるまで何週も繰り返し勉強してください。";
            // Whatever the score, this round's judge records are cleared, so the next genre round
            // starts fresh.
            dbAdapter.deleteJudge(order, genre); //判定情報の削除
            cursorAll.close();
            cursorCorrect.close();
            dbAdapter.close();


            ProgressBar pg = (ProgressBar)findViewById(R.id.result_scoreBar);
            ObjectAnimator animation = ObjectAnimator.ofInt(pg, "progress", 0, point);
            animation.setDuration(800);
            animation.setStartDelay(1000);
            animation.start();


            double mImageWidth = DisplaySizeCheck.getDisplayPixel(this).x * 0.78;
            ImageView scoreBarLine = (ImageView)findViewById(R.id.result_scoreBarLine);
            scoreBarLine.setImageResource(R.mipmap.result_scorebar_line);
            //目標点の線はバーの右端に置いて不可視にする
            scoreBarLine.setX((float) (mImageWidth));
            scoreBarLine.setVisibility(View.INVISIBLE);

            // After a genre round the return button is the only way out, leading to
            // GenreDescriptionActivity.
            nextButton.setVisibility(View.GONE); //次ボタンを不可視化
            retryButton.setVisibility(View.GONE); //リトライのボタンを不可視化
            returnTopButton.setVisibility(View.GONE); //トップ画面に戻るボタンを不可視化


        }else if(from.equals("stock")){ //以下、ストックされている問題を出題した時の、結果処理の場合
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();

            mLayout.setBackgroundResource(R.mipmap.genre_question_background);

            //どのジャンルの問題が出ているのかわかるように、選択されたジャンルの文字列を取り出す
            genre = saveProgram.getString("GenreGenre","");
            order = "0";

            // Only the number of stocked questions is shown, so the score, percentage and bar
            // areas and their margins are hidden below.
            Cursor cursorStock = dbAdapter.getStock(order, genre);

            //正答割合を表す部分を表示しないようにする
            findViewById(R.id.result_resultscore_area).setVisibility(View.GONE);
            findViewById(R.id.result_resultpercentage_area).setVisibility(View.GONE);
            findViewById(R.id.result_scoreBar_area).setVisibility(View.GONE);
            findViewById(R.id.result_margin1).setVisibility(View.GONE);
            findViewById(R.id.result_margin2).setVisibility(View.GONE);
            findViewById(R.id.result_margin3).setVisibility(View.GONE);

            judgeMetion = "現在" + cursorStock.getCount()+"問ストックされています。\n\n"
                    + "ストックされている苦手な問題が解けるようになってきたら、模擬テストに挑戦してみてください。";

            // The stock round's judge records are cleared after the count has been read, and only
            // the return button stays visible.
            dbAdapter.deleteStockJudge(order, genre); //判定情報の削除
            cursorStock.close();
            dbAdapter.close();

            nextButton.setVisibility(View.GONE); //次ボタンを不可視化
            retryButton.setVisibility(View.GONE); //リトライのボタンを不可視化
            returnTopButton.setVisibility(View.GONE); //トップ画面に戻るボタンを不可視化
        }else if(from.equals("test")){ //テストモードの答え合わせの場合
        }

        //ジャンル名をキーにしたフラグをtrueに変更する
        editor.putBoolean(genre,true);
        // Writes the program progress, if any, and the flag keyed by the current genre in one
        // call.
        editor.apply();

        TextView comment = (TextView)findViewById(R.id.result_comment);
        // Comment text is smaller than the score labels: 3.1 times the display inches rather than
        // 5.
        comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3.1));
        comment.setTextColor(Color.BLACK);
        comment.setText(judgeMetion);

        // 連続でボタンが押されないようにする為に、時間の取得
        startTime = System.currentTimeMillis();

    }

    /**
     * Shown only after a failed program round. The "FROM" value is passed on so the question
     * screen runs the same mode again.
     */
    public void onClickRetryButton(View v){
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            Intent intent = new Intent(this, QuestionDisplayActivity.class);
            // The "実地" genre uses its own question screen. Test mode sets no genre.
            if("実地".equals(genre)){
                intent = new Intent(this, JicchiQuestionDisplayActivity.class);
            }
            intent.putExtra("FROM", from);
            startActivity(intent);
            // Finishing removes this result screen, so it is not returned to from the next screen.
            finish();
        }
    }

    /**
     * Visible only after passing a program round with a further program left that day; the new
     * order was already saved.
     */
    public void onClickNextButton(View v){
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            Intent intent;
            intent = new Intent(this, ProgramDescriptionActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Visible only when a program day ends or all days are done, sending the learner back to
     * MainActivity.
     */
    public void onClickReturnTopButton(View v){
        if (System.currentTimeMillis() - startTime > CLICK_DELAY) {
            Intent intent;
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Visible only for genre and stock results; GenreDescriptionActivity is the default, and
     * "test" would go to TestDescriptionActivity instead.
     */
    public void onClickReturnButton(View v){
        if(System.currentTimeMillis() - startTime > CLICK_DELAY){
            Intent intent = new Intent(this, GenreDescriptionActivity.class);
            if(from.equals("genre")|| from.equals("stock")){
                intent = new Intent(this, GenreDescriptionActivity.class);
            }else if(from.equals("test")){
                intent = new Intent(this, TestDescriptionActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    //スマートフォンの戻るボタンが押された時に反応させる場合
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 「BACK」キーが押された場合の処理
        if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
            // The back key-down is consumed before reaching super, so it does not close this
            // screen; all other keys go through normally.
            if ( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                return true;
            }
        }

        // 「BACK」キー以外の場合は通常処理
        return super.dispatchKeyEvent(event);
    }

}
