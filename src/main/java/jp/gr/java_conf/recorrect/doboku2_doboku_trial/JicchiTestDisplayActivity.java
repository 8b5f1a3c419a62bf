/*
 * Runs one round of the practical (実地) test, one question at a time, and hands off to the result
 * screen when no questions are left. onCreate picks a random round, saves it in preferences, sizes
 * the layout, loads the questions through preparationNextGenre and shows the first one with
 * displayQuestion. Everything after that goes through onClick. Show Answer reveals the answer
 * block and the stock buttons. Correct and Incorrect record a judgement and move to the next
 * question. The stock buttons save or clear a flag in the genre database. answer_flag ties a
 * revealed answer to the current question and is cleared whenever the question changes.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class JicchiTestDisplayActivity extends Activity implements View.OnClickListener {

    /**
     * Preference key for the round number, which JicchiTestResultActivity reads back to query the
     * same round.
     */
    public static final String JICCHI_ORDER = "jicchi_order";

    //メインGUI
    private TextView answerText, commentaryText;
    private FrameLayout programView;
    private DrawNoteView drawNoteView;

    //データベース用
    private DBAdapter dbAdapter;
    private String genre, judge, order;

    private double inch;
    private double height, width;
    public ScrollView scrollView;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private Cursor cursor;

    private QuestionData questionData;

    /**
     * Judgement strings passed to saveProgramJudge, one per answered question.
     */
    private final String CORRECT = "correct";
    private final String INCORRECT = "incorrect";

    private boolean displayDrawNote = false;
    private boolean displayAnswer = false;

    private static long startTime;
    private static final long CLICK_DELAY = 100;

    private boolean transitionResult = false;

    /**
     * Used only as the denominator of the progress label; it is not compared with the real number
     * of questions.
     */
    private String testAllQuestionCount = "10";
    /**
     * Passed as the day argument to getTestData and saveProgramJudge, so every read and write in
     * this round uses the same day key.
     */
    private String day = "0";

    /**
     * One-based number of the question on screen, counted up in displayQuestion.
     */
    private int testQuestionNum = 0;

    //選択肢配列用
    private ArrayList<String> question;

    private final String SEIKAI = "正解";
    private final String FUSEIKAI = "不正解";

    /**
     * True once the answer block has been revealed for the current question; nextQuestion clears
     * it.
     */
    private boolean answer_flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Point point = DisplaySizeCheck.getDisplayPixel(this);
        width = point.x;
        height = point.y;
        inch = DisplaySizeCheck.getDisplayInch(this);

        saveProgram = getSharedPreferences(MainActivity.PREF_KEY, MODE_PRIVATE);
        genre = MainActivity.allGenre[4];
        
        // nextInt(5) gives 0 to 4, so the round is "4" to "8". For example, 3 + 4 gives "7". It is
        // saved before any question loads so the result screen queries the same round.
        order = String.valueOf(new Random().nextInt(5)+4);

        SharedPreferences preferences = getSharedPreferences(MainActivity.PREF_KEY, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(JICCHI_ORDER, order);
        editor.apply();

        setContentView(R.layout.activity_jicchiquestiondisplay);
        programView = (FrameLayout) findViewById(R.id.program_view);
        programView.setBackgroundResource(R.mipmap.test_question_background);

        findViewById(R.id.program_interruption).setVisibility(View.INVISIBLE);
        findViewById(R.id.program_backone).setVisibility(View.INVISIBLE);



        ((ImageButton) findViewById(R.id.program_showAnswer)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.stock_on_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.stock_off_button)).setOnClickListener(this);

        ((ImageButton) findViewById(R.id.program_correct)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.program_incorrect)).setOnClickListener(this);


        // Only screens over 6 inches get taller button rows, inch * 15 pixels high: a 10-inch
        // screen gets 150. Smaller screens keep the layout heights.
        if (inch > 6) {

            LinearLayout linearLayout_st_page2 = (LinearLayout) findViewById(R.id.stock_field);
            ViewGroup.MarginLayoutParams insertParams = (ViewGroup.MarginLayoutParams) linearLayout_st_page2.getLayoutParams();
            insertParams.height = (int) (inch * 15);
            linearLayout_st_page2.setLayoutParams(insertParams);

            LinearLayout linearLayout_sa_page2 = (LinearLayout) findViewById(R.id.showanswer_field);
            ViewGroup.MarginLayoutParams insertParams_sa = (ViewGroup.MarginLayoutParams) linearLayout_sa_page2.getLayoutParams();
            insertParams_sa.height = (int) (inch * 15);
            linearLayout_sa_page2.setLayoutParams(insertParams_sa);

            LinearLayout linearLayout_co_page2 = (LinearLayout) findViewById(R.id.correct_field);
            ViewGroup.MarginLayoutParams insertParams_co = (ViewGroup.MarginLayoutParams) linearLayout_co_page2.getLayoutParams();
            insertParams_co.height = (int) (inch * 15);
            linearLayout_co_page2.setLayoutParams(insertParams_co);
        }

        // Must run before displayQuestion, which reads questionData.
        preparationNextGenre();

        displayQuestion();

    }

    /**
     * Loads the round's questions. setJicchiTestRound is called with the same order and genre just
     * before getTestData reads them. The cursor goes to QuestionData before the adapter is closed.
     */
    private void preparationNextGenre() {

        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();

        dbAdapter.setJicchiTestRound(order, genre);
        cursor = dbAdapter.getTestData(day, order, genre);

        questionData = new QuestionData(cursor, genre);

        dbAdapter.close();
    }

    /**
     * Shows the next question, or ends the round. setQuestion returning true means none remain, so
     * showResult runs and nothing is filled in. Otherwise the counter goes up and the question
     * list is read: element 0 is the type code "1" to "5", 1 is the question, 2 is extra text or
     * an image name, 3 is the choices, 4 is the answer text or an image name, and 5 is the
     * commentary. "///" in stored text becomes a line break.
     */
    private void displayQuestion() {

        //ジャンルを示すテキスト部分を生成
        TextView genreText = (TextView) findViewById(R.id.program_title);
        genreText.setText(questionData.getGenre());
        genreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 8));
        genreText.setTypeface(Typeface.DEFAULT_BOLD);
        genreText.setTextColor(Color.BLACK);


        //教科ジャンルの設問がなくなると終了
        transitionResult = questionData.setQuestion();
        if (transitionResult) {
            showResult();
        } else {

            //問題番号の表示
            testQuestionNum++;
            TextView progress = (TextView) findViewById(R.id.program_progress);
            // Shows, for example, "3 / 10" for the third question.
            progress.setText(testQuestionNum + " / " + testAllQuestionCount);
            progress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
            progress.setTextColor(Color.BLACK);


            question = questionData.getQuestion();

            scrollView = (ScrollView) findViewById(R.id.scroll);
            // Posted so the scroll runs after the new content is laid out, putting each new
            // question back at the top.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });

            // Every part is made visible first because the previous question's type may have
            // hidden some of them; the switch below then hides only what this type does not use.
            findViewById(R.id.setsumon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_text).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_image).setVisibility(View.VISIBLE);

            findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);

            findViewById(R.id.answer_margin).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_margin).setVisibility(View.VISIBLE);

            findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);

            findViewById(R.id.sentakushi_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.sentakushi_text).setVisibility(View.VISIBLE);

            findViewById(R.id.answer_text).setVisibility(View.VISIBLE);
            findViewById(R.id.answer_image).setVisibility(View.VISIBLE);

            TextView question_text = (TextView) findViewById(R.id.question_text);
            question_text.setText(question.get(1).replaceAll("///", "\n"));
            question_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));

            // Maps the stored codes "1" to "5" to cases 0 to 4. Any other code stays -1, matches
            // no case and leaves every part visible.
            int qusetionCase = -1;
            switch (question.get(0)) {

                case "1":
                    qusetionCase = 0;
                    break;
                case "2":
                    qusetionCase = 1;
                    break;
                case "3":
                    qusetionCase = 2;
                    break;
                case "4":
                    qusetionCase = 3;
                    break;

                case "5":
                    qusetionCase = 4;
                    break;

            }

            switch (qusetionCase) {

                case 0:
                    //テキスト4択
                    findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_margin).setVisibility(View.GONE);
                    findViewById(R.id.answer_image).setVisibility(View.GONE);
                    break;
                // Type "2" shows element 2 as text and hides the separate choices block and both
                // images.
                case 1:
                    //添付図表テキスト4択
                    ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///", "\n"));
                    ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
                    findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                    findViewById(R.id.answer_image).setVisibility(View.GONE);
                    break;

                // Type "3" keeps the choices block as well as the text from element 2, hiding only
                // the images.
                case 2:
                    //添付図表テキスト4択
                    ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///", "\n"));
                    ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
                    findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                    findViewById(R.id.answer_image).setVisibility(View.GONE);
                    break;
                // getIdentifier finds a mipmap by the name stored in element 2 and returns 0 if
                // there is no such resource.
                case 3:
                    //添付画像テキスト4択
                    ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(getResources().getIdentifier(question.get(2), "mipmap", getPackageName()));
                    findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                    findViewById(R.id.answer_image).setVisibility(View.GONE);
                    break;
                // Type "5" treats element 4 as an image name for the answer, so the answer text
                // view is hidden even though it is still filled in below.
                case 4:
                    //添付画像4択
                    ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(getResources().getIdentifier(question.get(2), "mipmap", getPackageName()));
                    ((ImageView) findViewById(R.id.answer_image)).setImageResource(getResources().getIdentifier(question.get(4), "mipmap", getPackageName()));
                    findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                    findViewById(R.id.answer_text).setVisibility(View.GONE);
                    break;
            }
            TextView sentakushi_text = (TextView) findViewById(R.id.sentakushi_text);
            sentakushi_text.setText(question.get(3).replaceAll("///", "\n"));
            sentakushi_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
            sentakushi_text.setTypeface(Typeface.DEFAULT);

            TextView answer_text = (TextView) findViewById(R.id.answer_text);
            answer_text.setText(question.get(4).replaceAll("///", "\n"));
            answer_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));

            TextView kaisetsu_text = (TextView) findViewById(R.id.kaisetsu_text);
            kaisetsu_text.setText(question.get(5).replaceAll("///", "\n"));
            kaisetsu_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));

            // The answer and commentary stay hidden until clickShowAnswerButton.
            LinearLayout kaitou = (LinearLayout) findViewById(R.id.kaitoulayout);
            kaitou.setVisibility(View.GONE);


        }

        //表示時刻を記録
        startTime = System.currentTimeMillis();
    }

    /**
     * The buttons are disabled before switching screens so no more taps record judgements or stock
     * flags. Finishing means this round cannot be returned to.
     */
    private void showResult() {

        findViewById(R.id.stock_on_button).setEnabled(false);
        findViewById(R.id.stock_off_button).setEnabled(false);
        findViewById(R.id.program_correct).setEnabled(false);
        findViewById(R.id.program_incorrect).setEnabled(false);

        Intent intent = new Intent(this, JicchiTestResultActivity.class);
        startActivity(intent);
        finish();
    }

    public void onClickshowAnswerButton(View view) {
    }

    /**
     * Saves the judgement against the current question line in the test database, then clears
     * answer_flag and shows the next question. The result screen counts these saved judgements.
     */
    private void nextQuestion(String judge) {

        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();

        dbAdapter.saveProgramJudge(day, order, genre, questionData.getQuestionLine(), judge);

        dbAdapter.close();

        answer_flag = false;
        displayQuestion();
    }

    public void onClickCorrectButton(View view) {
    }

    public void onClickIncorrectButton(View view) {
    }

    /**
     * Consumes the BACK key-down so a round cannot be left half-done. All other keys and key-up
     * events go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        //端末のバックボタンを無効化
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Routes taps to the handlers registered in onCreate.
     */
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.program_showAnswer:
                clickShowAnswerButton();
                break;

            case R.id.program_correct:
                nextQuestion(CORRECT);
                break;

            case R.id.program_incorrect:
                nextQuestion(INCORRECT);
                break;

            // Saves the stock flag as "true" and swaps the buttons so only the one that clears it
            // is visible.
            case R.id.stock_on_button:
                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();
                dbAdapter.saveStock("0", genre, questionData.getQuestionLine(), "true");
                findViewById(R.id.stock_on_button).setVisibility(View.GONE);
                findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);
                dbAdapter.close();

                break;
            // Saves the stock flag as "false" and shows the button that sets it again.
            case R.id.stock_off_button:

                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();
                dbAdapter.saveStock("0", genre, questionData.getQuestionLine(), "false");
                findViewById(R.id.stock_off_button).setVisibility(View.GONE);
                findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
                dbAdapter.close();
                break;


        }

    }

    /**
     * Reveals the answer only once per question, so repeated taps do not query the database again.
     * It then hides whichever stock button matches the saved state. For example, if the question
     * is already stocked, the "on" button is hidden and only "off" can be tapped.
     */
    public void clickShowAnswerButton() {

        if(answer_flag == false) {
            LinearLayout kaitou = (LinearLayout) findViewById(R.id.kaitoulayout);
            kaitou.setVisibility(View.VISIBLE);


            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();

            if (dbAdapter.getAlreadyStock(genre, questionData.getQuestionLine())) {
                findViewById(R.id.stock_on_button).setVisibility(View.GONE);
            } else {
                findViewById(R.id.stock_off_button).setVisibility(View.GONE);
            }
            dbAdapter.close();

            findViewById(R.id.answer_margin).setVisibility(View.GONE);

            answer_flag = true;
        }
    }


}
