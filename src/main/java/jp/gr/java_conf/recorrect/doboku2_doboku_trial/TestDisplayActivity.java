/*
 * Runs a mock exam one genre at a time. onCreate loads the first genre's questions through
 * preparationNextGenre and shows one with displayQuestion. A tap on an answer button marks and
 * reveals the result in clickAnswerButton, and the next button stores that mark and shows the next
 * question. When QuestionData reports that a genre is finished, showResult either loads the
 * following genre and continues, or after the last played genre opens TestResultActivity and
 * finishes. The fields genre, order, questionData, question, judge and answer_flag carry state
 * between these calls, so each step relies on the one before having set them.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TestDisplayActivity extends Activity implements View.OnClickListener {

    /**
     * Values written to the test database as the judgement of a question; SEIKAI and FUSEIKAI
     * below are only the labels shown on screen.
     */
    private final String CORRECT = "correct";  // 正解 で登録されているとき
    private final String INCORRECT = "incorrect"; // 不正解 で登録されているとき

    private boolean displayDrawNote = false;
    private boolean displayAnswer = false;
    public ScrollView scrollView;

    /**
     * Set from QuestionData.setQuestion(); true means the current genre has no more questions to
     * show.
     */
    private boolean transitionResult = false; // trueのとき、次に遷移するのが結果画面な時

    private FrameLayout programView; // 問題画面　全体のLayout
    public static final String FROM_GENRE = "genre"; // 出題ジャンルから呼び出された場合の識別
    public static final String FROM_PROGRAM = "program"; // 練習問題から呼び出された場合の識別

    private TextView answerText; // 正答文字
    private String judge;

    private DrawNoteView drawNoteView;
    private QuestionData questionData;
    private TextView commentaryText; // 解説文

    /**
     * Fixed total used as the denominator of the progress label, e.g. "12 / 40"; it is not read
     * from the database.
     */
    private String testAllQuestionCount = "40"; // 何問中の問題か

    private ArrayList<String> question; // 問題データ
    private static long startTime;
    private static final long CLICK_DELAY = 100L;

    private double width, height, inch;

    private DBAdapter dbAdapter;
    private Cursor cursor;
    /**
     * Name of the genre being played; it starts as MainActivity.allGenre[0] and is afterwards read
     * from the test database by order.
     */
    private String genre;
    private SharedPreferences saveProgram  ;
    private SharedPreferences.Editor editor;
    /**
     * Kept as a string because DBAdapter takes it that way; it goes "0", "1", ... and is parsed
     * and rebuilt in showResult.
     */
    private String order; // ジャンルの順番

    private String day = "0"; // 試験日は「0」日目

    /**
     * Counts questions shown across all genres, not per genre, so the progress keeps rising after
     * a genre change.
     */
    private int testQuestionNum = 0; // 何番目の出題か

    private final String SEIKAI = "正解";
    private final String FUSEIKAI = "不正解";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Point metrics = DisplaySizeCheck.getDisplayPixel(this);
        width = metrics.x;
        height = metrics.y;
        inch = DisplaySizeCheck.getDisplayInch(this);

        saveProgram = getSharedPreferences("doboku2_doboku", Context.MODE_PRIVATE);
        // The test always starts from the first genre at index "0", whatever is stored in the
        // preferences.
        genre = MainActivity.allGenre[0];
        order = "0";

        editor = saveProgram.edit();

        setContentView(R.layout.activity_questiondisplay);

        programView = (FrameLayout) findViewById(R.id.program_view);
        programView.setBackgroundResource(R.mipmap.test_question_background);

        // The shared question layout is reused; the interrupt, back-one and stock field controls
        // are hidden so this screen offers only answering, stocking and going on.
        findViewById(R.id.program_interruption).setVisibility(View.INVISIBLE);
        findViewById(R.id.program_backone).setVisibility(View.INVISIBLE);
        findViewById(R.id.stock_button_field).setVisibility(View.GONE);
        findViewById(R.id.stock_button_margin).setVisibility(View.GONE);

        ((Button) findViewById(R.id.answer1_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.answer2_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.answer3_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.answer4_button)).setOnClickListener(this);
        ((Button) findViewById(R.id.answerbatsu_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.stock_on_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.stock_off_button)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.next_button)).setOnClickListener(this);

        // 大きい画面では選択肢とストック欄の高さを固定する
        if (inch > 6.0) {
            final LinearLayout choiceField = (LinearLayout) findViewById(R.id.choice_field);
            final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) choiceField.getLayoutParams();
            // Height is in pixels and grows with the screen diagonal, e.g. a 7-inch display gives
            // (int)(7*15) = 105 px for each field.
            lp.height = (int)(inch * 15); //サイズ固定
            choiceField.setLayoutParams(lp);

            final LinearLayout stockField = (LinearLayout) findViewById(R.id.stock_field);
            final ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) stockField.getLayoutParams();
            lp2.height = (int)(inch * 15);
            stockField.setLayoutParams(lp2);
        }

        // 最初のジャンルの問題を取得しておく
        preparationNextGenre();

        displayQuestion();
    }

    /**
     * 呼び出されたジャンルから出題問題を取得し準備する
     */
    private void preparationNextGenre() {
        // Value passed to setTestRound for the genre; a genre name not listed in the switch keeps
        // "0".
        String round = "0";
        switch (genre) {
            case "土木一般" : round = "9"; break;
            case "専門土木" : round = "6"; break;
            case "法規"   : round = "6"; break;
            case "施工管理" : round = "19"; break;
        }
        // A new adapter on the "test" database is opened for each genre; setTestRound runs before
        // getRound, and QuestionData is built from the cursor before the adapter is closed.
        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();
        dbAdapter.setTestRound(day, order, genre, round);
        cursor = dbAdapter.getRound(order, genre);
        questionData = new QuestionData(cursor, genre);
        dbAdapter.close();
    }

    /**
     * 問題をセットする
     */
    private void displayQuestion() {
        TextView programTitle = (TextView) findViewById(R.id.program_title);
        programTitle.setText(questionData.getGenre());
        // Text sizes here follow the diagonal in inches, e.g. on a 5-inch screen the title is
        // (int)(5*8) = 40 dip and the progress (int)(5*2.3) = 11 dip.
        programTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 8));
        programTitle.setTypeface(Typeface.DEFAULT_BOLD);
        programTitle.setTextColor(Color.BLACK);
        // setQuestion is called once per displayed question; when it returns true nothing new is
        // shown and control passes to showResult, which may call back into displayQuestion for the
        // next genre.
        transitionResult = questionData.setQuestion(); // このジャンルの問題が終了したかどうかを判断する

        if (transitionResult) { // ジャンル終了で遷移
            showResult();
        } else { // 遷移しないで、そのまま問題表示
            testQuestionNum += 1;
            TextView programProgress = (TextView) findViewById(R.id.program_progress);
            programProgress.setText(testQuestionNum + " / " + testAllQuestionCount);
            programProgress.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 2.3));
            programProgress.setTextColor(Color.BLACK);
            // Row layout used below: index 0 the type, 1 the question text, 2 the sub-question
            // text or an image resource name, 3 the choices, 4 the correct answer compared with
            // the button values "1" to "4" and "×", 5 the commentary; "///" inside texts becomes a
            // line break.
            question = questionData.getQuestion(); // 配列から取得

            scrollView = (ScrollView) findViewById(R.id.scroll);
            // Posting defers the scroll until after layout, so each new question starts at the top
            // instead of at the previous scroll position.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });

            // Every optional part is made visible again first because the previous question may
            // have hidden some; the type switch below then hides what this question does not use.
            findViewById(R.id.setsumon_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_text).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_image).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);
            findViewById(R.id.answer_margin).setVisibility(View.VISIBLE);
            findViewById(R.id.setsumon_margin).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
            findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);

            findViewById(R.id.sentakushi_text).setVisibility(View.VISIBLE);

            // 画像の拡大をリセットする
            ScaleAnimationImageView animationScaleImageView = ((ScaleAnimationImageView)findViewById(R.id.setsumon_image));
            animationScaleImageView.resetScale();

            TextView question_text = (TextView) findViewById(R.id.question_text);
            question_text.setText(question.get(1).replaceAll("///", "\n"));
            question_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
            switch (question.get(0)) {
                case "1": // 設問文なし
                    findViewById(R.id.setsumon_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_margin).setVisibility(View.GONE);
                    break;
                case "2": // 設問文あり
                    ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///", "\n"));
                    ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
                    // 画像を非表示にする
                    findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                    break;
                case "3": // 画像あり
                    ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(getResources().getIdentifier(question.get(2), "mipmap", getPackageName()));
                    // テキストを非表示にする
                    findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                    break;
            }

            TextView choice_text = (TextView) findViewById(R.id.sentakushi_text);
            choice_text.setText(question.get(3).replaceAll("///", "\n"));
            choice_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
            choice_text.setTypeface(Typeface.DEFAULT);

            // 解答
            TextView answer_text = (TextView) findViewById(R.id.answer);
            // The answer and commentary are filled in now but stay hidden inside kaitoulayout
            // until clickAnswerButton shows it.
            answer_text.setText(question.get(4));
            answer_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4.5));

            // 解説
            TextView kaisetsu_text = (TextView) findViewById(R.id.kaisetsu_text);
            kaisetsu_text.setText(question.get(5).replaceAll("///", "\n"));
            kaisetsu_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 3));
            LinearLayout kaitoulayout = (LinearLayout) findViewById(R.id.kaitoulayout);
            kaitoulayout.setVisibility(View.GONE);
        }

        // 経過時間の計測開始
        startTime = System.currentTimeMillis();
    }

    /**
     * 正誤を保存して次の問題を表示する
     */
    private void nextQuestion() {
        // The judge saved here is the one clickAnswerButton last set, stored under the current
        // question line; answer_flag is cleared before displayQuestion so the next question's
        // buttons respond again.
        dbAdapter = new DBAdapter(this, "test");
        dbAdapter.open();
        dbAdapter.saveProgramJudge(day, order, genre, questionData.getQuestionLine(), judge);
        dbAdapter.close();
        answer_flag = false;
        displayQuestion();
    }

    private void showResult() {
        // Genres are played up to index allGenre.length-2; e.g. with 5 entries, orders 0 to 3 are
        // played and finishing order 3 gives 3+1 == 4, which ends the test, matching the loop in
        // TestResultActivity.
        if (Integer.parseInt(order)+1 == MainActivity.allGenre.length-1) { // 次に演習を行うジャンルがないならば
            // The buttons are disabled before the result screen starts so no further tap reaches
            // this activity while it finishes.
            findViewById(R.id.next_button).setEnabled(false);
            findViewById(R.id.stock_on_button).setEnabled(false);
            findViewById(R.id.stock_off_button).setEnabled(false);
            startActivity(new Intent(TestDisplayActivity.this, TestResultActivity.class)); // 結果画面に遷移
            finish();
        } else { // 次のジャンルがあるので、演習を行う
            order = Integer.toString(Integer.parseInt(order)+1); // ジャンルの順番を次のものに変更
            dbAdapter = new DBAdapter(this, "test");
            dbAdapter.open();
            // The next genre name comes from the test database by order rather than from
            // MainActivity.allGenre.
            genre = dbAdapter.getGenre(order); // 次のジャンルを設定する
            dbAdapter.close();
            preparationNextGenre();
            // If the new genre has no question left, displayQuestion calls showResult again, so
            // such genres are passed over one after another.
            displayQuestion(); // 問題表示を行う
        }
    }

    @Override
    public void onClick(View v) {

        // Answer buttons pass the string compared with index 4 of the question row; the two stock
        // buttons replace each other so only one shows after a tap.
        switch (v.getId()) {
            case R.id.answer1_button:
                clickAnswerButton("1");
                break;
            case R.id.answer2_button:
                clickAnswerButton("2");
                break;
            case R.id.answer3_button:
                clickAnswerButton("3");
                break;
            case R.id.answer4_button:
                clickAnswerButton("4");
                break;
            case R.id.answerbatsu_button:
                clickAnswerButton("×");
                break;
            case R.id.stock_on_button:
                // Stocks are written to the "genre" database, not to the "test" database that
                // holds the judgements.
                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();
                dbAdapter.saveStock(order, genre, questionData.getQuestionLine(), "true");
                findViewById(R.id.stock_on_button).setVisibility(View.GONE);
                findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);
                dbAdapter.close();
                break;

            case R.id.stock_off_button:
                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();
                dbAdapter.saveStock(order, genre, questionData.getQuestionLine(), "false");
                findViewById(R.id.stock_off_button).setVisibility(View.GONE);
                findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
                dbAdapter.close();
                break;
            case R.id.next_button:
                nextQuestion();
                break;
        }
    }

    /**
     * Set by the first answer so later taps on any answer button are ignored until nextQuestion
     * clears it.
     */
    private boolean answer_flag = false; // trueで選択肢ボタンをタッチ無効化

    /**
     * 問題の選択肢Buttonを押した際の挙動（正誤表示、解説）
     */
    public void clickAnswerButton(final String answer) {
        if (!answer_flag) { // 回答したか否か
            TextView tw = (TextView) findViewById(R.id.seigo_text);

            // Compared as strings: button "3" is correct only when index 4 of the row is exactly
            // "3".
            if (answer.equals(question.get(4))) { // 答えが一致
                judge = CORRECT;
                tw.setText(SEIKAI);
                tw.setTextColor(ContextCompat.getColor(this, R.color.red));
            } else { // 答えが一致しない
                judge = INCORRECT;
                tw.setText(FUSEIKAI);
                tw.setTextColor(ContextCompat.getColor(this, R.color.blue));
            }
            tw.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (int) (inch * 4.5));

            // 問題の解説を表示するLayoutにする
            LinearLayout kaitoulayout = (LinearLayout) findViewById(R.id.kaitoulayout);
            kaitoulayout.setVisibility(View.VISIBLE);

            // ストック状態に合わせてストックボタンを切り替える
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();
            if (dbAdapter.getAlreadyStock(genre, questionData.getQuestionLine())) { // 既にストック済みなので、OFFボタンを表示させる
                findViewById(R.id.stock_on_button).setVisibility(View.GONE);
            } else { // まだストックボタンを押していないのでONボタンを表示させる
                findViewById(R.id.stock_off_button).setVisibility(View.GONE);
            }
            dbAdapter.close();

            // 解答後は選択肢下の余白を消す
            findViewById(R.id.answer_margin).setVisibility(View.GONE);

            answer_flag = true;
        }
    }

    public void onClickshowAnswerButton(View v) {
    }

    public void onClickCorrectButton(View v) {
    }

    public void onClickIncorrectButton(View v) {
    }

    /**
     * 端末のバックボタン「↩︎」を押したときの挙動
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed, so the default handler never sees it and the exam
        // cannot be left this way; every other key goes to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: // バックボタンを無効にする
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
