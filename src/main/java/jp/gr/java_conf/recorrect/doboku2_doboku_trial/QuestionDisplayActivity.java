/*
 * Runs one quiz session. onCreate picks the question set from DBAdapter according to the "FROM"
 * extra (program, genre or stock), and displayQuestion then shows one question at a time from
 * QuestionData. Answer buttons call clickAnswerButton, which judges the tap against the stored
 * answer and reveals the answer and explanation; the next button calls nextQuestion, which saves
 * the verdict and shows the following question. Before a question is shown its row is marked
 * "unanswered", and the starting number is the total minus the unanswered rows. When QuestionData
 * reports that nothing is left, showResult hands over to ResultActivity, and a one-time help
 * overlay may be laid over the screen at start.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class QuestionDisplayActivity extends Activity implements View.OnClickListener{
    /**
     * Values compared with the "FROM" intent extra; they choose which table and queries are used,
     * and the same value is passed on to ResultActivity.
     */
    public static final String FROM_PROGRAM = "program";
    public static final String FROM_GENRE = "genre";
    public static final String FROM_STOCK = "stock";
    public static final String FROM_TEST = "test";

    /**
     * A new DBAdapter is created and opened for each read or write and closed right after, so this
     * field only holds the most recent one.
     */
    private DBAdapter dbAdapter;
    private QuestionData questionData;
    private Cursor cursor;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    /**
     * Verdicts written by nextQuestion through the DBAdapter save methods; judge holds one of them
     * once a question has been answered.
     */
    private final String CORRECT = "correct";
    private final String INCORRECT = "incorrect";
    /**
     * genre and order identify the question set in every database call; order stays "0" unless the
     * session comes from the program, and day is only set in that case.
     */
    private String genre, day, order, judge, from;
    /**
     * Fields of the current question as returned by QuestionData: index 0 layout type, 1 question
     * text, 2 supplement text or image name, 3 choices, 4 correct answer, 5 explanation.
     */
    private ArrayList<String> question;
    private String interruptionMessage;

    private WindowManager windowManager;
    private View firstDescription_view;
    private boolean displayDrawNote = false;
    private boolean displayAnswer = false;
    /**
     * Set from setQuestion; true means no question is left, which sends displayQuestion to
     * showResult.
     */
    private boolean transitionResult = false;
    /**
     * Tracks whether the help overlay is attached, so removeView is called at most once across the
     * close button, onUserLeaveHint and onStop.
     */
    private boolean disp_firstDescription = false;
    private static final long CLICK_DELAY = 100;
    private static long startTime;
    public ScrollView scrollView;
    private double inch;

    /**
     * Verdict text shown in seigo_text, red for a correct answer and blue otherwise.
     */
    private final String SEIKAI = "正解";
    private final String FUSEIKAI = "不正解";

    /**
     * Set once the current question is answered so further answer taps are ignored; cleared when
     * moving to the next or previous question.
     */
    private boolean answer_flag = false;

    private FrameLayout programView;

    /**
     * The lint suppression covers TYPE_APPLICATION_OVERLAY, which is only used on Android O and
     * later.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inch = DisplaySizeCheck.getDisplayInch(this);

        saveProgram = getSharedPreferences("doboku2_doboku", MODE_PRIVATE);
        editor = saveProgram.edit();

        Intent intent = getIntent();
        // The source must be present, because each branch below calls equals on it.
        from = intent.getStringExtra("FROM");
        genre = saveProgram.getString("GenreGenre", "");
        order = "0";

        interruptionMessage = getString(R.string.alert_genre_message);

        // The flag is cleared before the overlay is shown, so the description appears at most
        // once, even if this activity is recreated. It waits until the overlay may be drawn.
        if (saveProgram.getBoolean("FirstDescription", false) && MainActivity.canDrawOverlays(this)) {

            editor.putBoolean("FirstDescription", false);
            editor.apply();

            disp_firstDescription = true;
            LayoutInflater inflater = LayoutInflater.from(this);
            int layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

            // TYPE_APPLICATION_OVERLAY only exists from Android O, so earlier versions use
            // TYPE_SYSTEM_ALERT for the same overlay window.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                layoutFlag = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    layoutFlag,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);

            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Inflated without a parent because the view is attached directly to the window
            // manager rather than to this activity's layout.
            firstDescription_view = inflater.inflate(R.layout.firstprogramdescription, null);

            ImageButton closeButton = (ImageButton) firstDescription_view.findViewById(R.id.return_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (disp_firstDescription) {
                        windowManager.removeView(firstDescription_view);
                        disp_firstDescription = false;
                    }
                }
            });
            windowManager.addView(firstDescription_view, layoutParams);
        }

        // Each branch loads its set, then sets the question number to total minus unanswered rows;
        // for example a set of 20 with 5 unanswered rows starts at number 15.
        if (from.equals(FROM_PROGRAM)) {
            dbAdapter = new DBAdapter(this, "program");
            dbAdapter.open();

            // The program session replaces the genre and order with the program's stored values
            // and adds the day.
            genre = saveProgram.getString("ProgramGenre", "");
            day =  Integer.toString(saveProgram.getInt("Days", 0));
            order = Integer.toString(saveProgram.getInt("ProgramOrderNum", 0));
            cursor = dbAdapter.getProgramRound(day, order, genre);
            questionData = new QuestionData(cursor, genre);
            Cursor unansweredCursor = dbAdapter.getUnanswered(order, genre);
            questionData.setQuestionNum(questionData.getQuestionCount() - unansweredCursor.getCount());
            cursor.close();
            unansweredCursor.close();

            dbAdapter.close();

            setContentView(R.layout.activity_questiondisplay);

            programView = findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.program_question_background);

            // Stocking is not offered in program sessions, so the stock buttons' field and margin
            // are hidden.
            findViewById(R.id.stock_button_field).setVisibility(View.GONE);
            findViewById(R.id.stock_button_margin).setVisibility(View.GONE);

        } else if (from.equals(FROM_GENRE)){
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();

            // Genre sessions read the whole round of the genre; the stock branch below reads only
            // stocked questions, with its own unanswered query.
            cursor = dbAdapter.getRound(order, genre);
            questionData = new QuestionData(cursor, genre);
            Cursor unansweredCursor = dbAdapter.getUnanswered(order, genre);
            questionData.setQuestionNum(questionData.getQuestionCount() - unansweredCursor.getCount());
            cursor.close();
            unansweredCursor.close();

            dbAdapter.close();

            setContentView(R.layout.activity_questiondisplay);
            programView = findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.genre_question_background);

        } else if (from.equals(FROM_STOCK)) {
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();

            cursor = dbAdapter.getStock(order, genre);
            questionData = new QuestionData(cursor, genre);
            Cursor stockUnansweredCursor = dbAdapter.getStockUnanswered(order, genre);
            questionData.setQuestionNum(questionData.getQuestionCount() - stockUnansweredCursor.getCount());
            cursor.close();
            stockUnansweredCursor.close();

            dbAdapter.close();

            setContentView(R.layout.activity_questiondisplay);

            programView = findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.genre_question_background);

        } else if (from.equals(FROM_TEST)) {

        }

        ((Button)findViewById(R.id.answer1_button)).setOnClickListener(this);
        ((Button)findViewById(R.id.answer2_button)).setOnClickListener(this);
        ((Button)findViewById(R.id.answer3_button)).setOnClickListener(this);
        ((Button)findViewById(R.id.answer4_button)).setOnClickListener(this);
        ((Button)findViewById(R.id.answerbatsu_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.stock_on_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.stock_off_button)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.next_button)).setOnClickListener(this);

        // On screens over 6 inches the choice and stock rows get a fixed height of inch times 15
        // pixels, e.g. 105 px on a 7-inch screen.
        if (inch>6.0) {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.choice_field);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)linearLayout.getLayoutParams();
            layoutParams.height = (int)(inch*15.0);
            linearLayout.setLayoutParams(layoutParams);

            LinearLayout stockLayout = (LinearLayout) findViewById(R.id.stock_field);
            ViewGroup.MarginLayoutParams stockLayoutParams = (ViewGroup.MarginLayoutParams)stockLayout.getLayoutParams();
            stockLayoutParams.height = (int)(inch*15.0);
            stockLayout.setLayoutParams(stockLayoutParams);
        }
        displayQuestion();
    }

    /**
     * Steps back one question and shows it again unanswered; nothing happens on the first
     * question, since the number must stay at least 1.
     */
    public void onClickBackoneButton(View v) {
        if (questionData.getQuestionNum()>1) {
            startTime = System.currentTimeMillis();
            questionData.backQuestionNum();
            answer_flag = false;
            displayQuestion();
        }
    }

    /**
     * Asks before leaving; the positive button finishes the activity and the negative one only
     * closes the dialog.
     */
    public void onClickInterruptionButton(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.mipmap.alert_icon);
        builder.setTitle(R.string.alert_title);
        builder.setMessage(interruptionMessage);
        builder.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(R.string.alert_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Shows the current question, or the result screen when none is left, and hides the answer
     * area; it runs at start, after each answer and after stepping back.
     */
    private void displayQuestion() {
        TextView nameText = (TextView)findViewById(R.id.program_title);
        nameText.setText(questionData.getGenre());
        // Text sizes scale with the screen diagonal: on a 5-inch display the title is 40 sp (5 ×
        // 8.0), the progress 11 sp (5 × 2.3 = 11.5, truncated) and the question texts 15 sp.
        int programTitleTextSize = (int)(inch*8.0);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, programTitleTextSize);
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setTextColor(Color.BLACK);

        // setQuestion loads the current question and returns true when none is left; the progress
        // text below is read after it.
        transitionResult = questionData.setQuestion();

        TextView numText = (TextView)findViewById(R.id.program_progress);
        numText.setText(questionData.getQuestionNum() + " / " + questionData.getQuestionCount());

        int programProgressTextSize = (int)(inch*2.3);
        numText.setTextSize(TypedValue.COMPLEX_UNIT_SP, programProgressTextSize);
        numText.setTextColor(Color.BLACK);

        if (transitionResult) {
                showResult();
        } else {
            // The row is marked "unanswered" before it is shown, so leaving now counts it as not
            // done; nextQuestion later overwrites the mark with the verdict.
            if (from.equals(FROM_PROGRAM)) {
                dbAdapter = new DBAdapter(this, "program");
                dbAdapter.open();
                dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), "unanswered");
            } else {
                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();
                if (from.equals(FROM_GENRE)) {
                    dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), "unanswered");
                } else if (from.equals(FROM_STOCK)) {
                    dbAdapter.saveStockJudge(order, genre, questionData.getQuestionLine(), "unanswered");
                }
            }
            dbAdapter.close();

            question = questionData.getQuestion();

            scrollView = (ScrollView) findViewById(R.id.scroll);
            // Scrolling is posted so it runs after the new text has been laid out, putting the
            // view back at the top for every question.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });

            // Every part is made visible again because the previous question's type or answer may
            // have hidden some of them; the switch below hides what this type does not use.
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
            ((ScaleAnimationImageView) findViewById(R.id.setsumon_image)).resetScale();

            TextView mondaiText = (TextView)findViewById(R.id.question_text);
            // The stored text uses "///" as a line break marker, replaced here and in the other
            // text fields.
            mondaiText.setText(question.get(1).replaceAll("///","\n"));

            int questionSize = (int)(inch*3.0);
            mondaiText.setTextSize(TypedValue.COMPLEX_UNIT_SP,questionSize);

            // Type "1" has no supplement, "2" shows question.get(2) as text, "3" looks it up as
            // the name of a mipmap resource; any other value leaves both text and image visible.
            switch (question.get(0)) {
                case "1":
                    findViewById(R.id.setsumon_layout).setVisibility(View.GONE);
                    findViewById(R.id.setsumon_margin).setVisibility(View.GONE);
                    break;
                case "2":
                    ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///","\n"));
                    int setsumonTextSize = (int)(inch*3.0);
                    ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, setsumonTextSize);
                    findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                    break;
                case "3":
                    ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(
                            getResources().getIdentifier(question.get(2),
                                    "mipmap",
                                    getPackageName()));
                    findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                    break;
            }

            TextView choiceText = (TextView)findViewById(R.id.sentakushi_text);
            choiceText.setText(question.get(3).replaceAll("///","\n"));
            int choiceTextSize = (int)(inch*3.0);
            choiceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, choiceTextSize);
            choiceText.setTypeface(Typeface.DEFAULT);

            TextView kaitouText = (TextView)findViewById(R.id.answer);
            // The raw stored answer, the same value clickAnswerButton compares the tapped label
            // against.
            kaitouText.setText(question.get(4));
            int kaitouTextSize = (int)(inch*4.5);
            kaitouText.setTextSize(TypedValue.COMPLEX_UNIT_SP, kaitouTextSize);

            TextView kaisetsuText = (TextView)findViewById(R.id.kaisetsu_text);
            kaisetsuText.setText(question.get(5).replaceAll("///","\n"));
            int kaisetsuTextSize = (int)(inch*3.0);
            kaisetsuText.setTextSize(TypedValue.COMPLEX_UNIT_SP, kaisetsuTextSize);

            ((LinearLayout)findViewById(R.id.kaitoulayout)).setVisibility(View.GONE);
        }
        // startTime is also reset in onClickBackoneButton and onUserLeaveHint.
        startTime = System.currentTimeMillis();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Buttons are disabled first so no further taps act on this screen before finish takes effect.
     */
    private void showResult() {
        findViewById(R.id.next_button).setEnabled(false);
        findViewById(R.id.stock_on_button).setEnabled(false);
        findViewById(R.id.stock_off_button).setEnabled(false);
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("FROM", from);
        startActivity(intent);
        finish();
    }

    /**
     * Answer buttons pass the label they stand for, with "×" for the cross button; the stock
     * buttons store "true" or "false" for the current line and swap which of the two is visible.
     */
    @Override
    public void onClick(View v) {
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
                // Uses the genre table whatever the source; in program sessions these buttons
                // cannot be reached because their field is hidden in onCreate.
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
     * Judges moji against the stored answer, e.g. tapping 3 when question.get(4) is "3" gives
     * CORRECT and anything else INCORRECT, then reveals kaitoulayout.
     */
    public void clickAnswerButton(String moji) {
        if (answer_flag == false) {
            TextView kaitou = (TextView)findViewById(R.id.seigo_text);
            if (moji.equals(question.get(4))) {
                judge = CORRECT;
                kaitou.setText(SEIKAI);
                kaitou.setTextColor(ContextCompat.getColor(this,R.color.red));

            } else {
                judge = INCORRECT;
                kaitou.setText(FUSEIKAI);
                kaitou.setTextColor(ContextCompat.getColor(this,R.color.blue));

            }

            int kaitouTextSize = (int)(inch*4.5);
            kaitou.setTextSize(TypedValue.COMPLEX_UNIT_SP, kaitouTextSize);

            ((LinearLayout)findViewById(R.id.kaitoulayout)).setVisibility(View.VISIBLE);

            // Outside program sessions only one stock button stays: a stocked question keeps
            // stock_off, an unstocked one keeps stock_on.
            if (!from.equals(FROM_PROGRAM)) {
                dbAdapter = new DBAdapter(this, "genre");
                dbAdapter.open();

                if (dbAdapter.getAlreadyStock(genre, questionData.getQuestionLine())) {
                    findViewById(R.id.stock_on_button).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.stock_off_button).setVisibility(View.GONE);
                }
                dbAdapter.close();

            }

            findViewById(R.id.answer_margin).setVisibility(View.GONE);

            answer_flag = true;
        }
    }

    /**
     * Saves the verdict of the last answer through the table and method that match the source,
     * then clears answer_flag and shows the next question; a test session writes through
     * saveTestJudge, which takes no order.
     */
    private void nextQuestion(){
        if (from.equals(FROM_PROGRAM)) {
            dbAdapter = new DBAdapter(this, "program");
            dbAdapter.open();
            // Program verdicts also carry the day.
            dbAdapter.saveProgramJudge(day, order, genre, questionData.getQuestionLine(), judge);
        } else {
            dbAdapter = new DBAdapter(this, "genre");
            dbAdapter.open();
            if (from.equals(FROM_GENRE)) {
                dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), judge);
            } else if (from.equals(FROM_STOCK)) {
                dbAdapter.saveStockJudge(order, genre, questionData.getQuestionLine(), judge);
            } else if (from.equals(FROM_TEST)) {
                dbAdapter.saveTestJudge(genre, questionData.getQuestionLine(), judge);
            }
        }
        dbAdapter.close();

        answer_flag = false;
        displayQuestion();
    }

    @Override
    public void onUserLeaveHint() {
        // Leaving with Home removes the help overlay, since it is a separate window that would
        // otherwise stay on top of other apps.
        startTime = System.currentTimeMillis();
        if (disp_firstDescription) {
            windowManager.removeView(firstDescription_view);
            disp_firstDescription = false;
        }
    }

    @Override
    public void onStop() {
        // Same removal as in onUserLeaveHint for any other way the activity stops; the flag keeps
        // the view from being removed twice.
        if (disp_firstDescription) {
            windowManager.removeView(firstDescription_view);
            disp_firstDescription = false;
        }
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 戻るボタンの制御(戻るボタン無効)
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only the down event of the back key is consumed; its up event and all other keys
            // reach the default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        // 他のキーは処理を委譲
        return super.dispatchKeyEvent(event);
    }
}
