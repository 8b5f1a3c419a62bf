/*
 * Shows one question at a time from a list kept by QuestionData and records the user's self-marked
 * result in a DBAdapter table, then opens ResultActivity when QuestionData reports the round is
 * over. onCreate reads the genre, day and order from the "doboku2_doboku" preferences, picks the
 * table and queries from the FROM extra, and sets the starting question number from how many
 * entries are still unanswered. Each displayQuestion marks the current line "unanswered", fills
 * the views, and hides the answer panel; clickShowAnswerButton reveals it, and the correct or
 * incorrect buttons call nextQuestion, which saves the judgement and shows the next question. On
 * first launch a one-time full-screen explanation overlay is added through the WindowManager.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class JicchiQuestionDisplayActivity extends Activity implements View.OnClickListener {

    /**
     * Set whenever a question is shown, a question is stepped back, or the user leaves the app; no
     * code in this class reads it.
     */
    private static long startTime;
    private static final long CLICK_DELAY = 100;

    public static final String FROM_TEST = "test";
    public static final String FROM_GENRE = "genre";
    public static final String FROM_PROGRAM = "program";
    public static final String FROM_STOCK ="stock";

    public ScrollView scrollView;
    /**
     * Judgement strings passed to nextQuestion and written to the database as the result for the
     * current question line.
     */
    private final String CORRECT = "correct";
    private final String INCORRECT = "incorrect";

    private ArrayList<String> question;
    private Cursor cursor;
    private DBAdapter dbAdapter;
    private SharedPreferences saveProgram;
    private SharedPreferences.Editor editor;
    private QuestionData questionData;
    /**
     * True once the answer panel is shown for the current question; it stops clickShowAnswerButton
     * from running twice and is cleared whenever another question is shown.
     */
    private boolean answer_flag;
    private String from;
    private String genre;
    private String day;
    private String order;
    private FrameLayout programView;
    /**
     * Screen diagonal in inches; every text size and the large-screen button heights below are
     * scaled from it.
     */
    private double inch;

    private boolean displayDrawNote = false;
    private boolean displayAnswer = false;
    private boolean transitionResult = false;//結果画面に移動するかどうか
    private String interruptionMessage;

    private WindowManager windowManager;
    private View firstDescription_view;
    /**
     * True only while the explanation overlay is attached; each removal path checks it first,
     * because WindowManager.removeView throws IllegalArgumentException for a view that is not
     * attached.
     */
    private boolean disp_firstDescription = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 大きさを取得
        inch = DisplaySizeCheck.getDisplayInch(this);
        // All state this screen reads at startup (genre, day, program order, first-run flag) comes
        // from these private preferences.
        saveProgram = getSharedPreferences("doboku2_doboku", Activity.MODE_PRIVATE);
        editor = saveProgram.edit();

        Intent intent = getIntent();
        // Must be one of the FROM_* values; a missing extra leaves from null, and the equals calls
        // below then throw, while an unknown value skips setContentView and leaves every later
        // findViewById returning null.
        from = intent.getStringExtra("FROM");

        genre = saveProgram.getString("GenreGenre", "");
        // Order stays "0" for genre and stock modes; only program mode replaces it with the saved
        // ProgramOrderNum.
        order = "0";

        interruptionMessage = getString(R.string.alert_genre_message);

        //初回起動時のみ表示するもの（他アプリの上に乗る権限が得られるまで待つ）
        if(saveProgram.getBoolean("FirstDescription",false) && MainActivity.canDrawOverlays(this)){
            //呼び出しが終わったらこのboolean値はもう使わないからfalseにしてしまいます。
            editor.putBoolean("FirstDescription",false);
            // The flag is cleared before the overlay is built, so the explanation is shown at most
            // once even if this activity is recreated.
            editor.apply();

            disp_firstDescription = true;//これはActivityが殺された時にも消すため(けしちゃうから)のBooleanです
            LayoutInflater inflater = LayoutInflater.from(JicchiQuestionDisplayActivity.this);

            // Android 8.0 (API 26) and later reject TYPE_SYSTEM_ALERT for app overlays and require
            // TYPE_APPLICATION_OVERLAY, so the window type is chosen by SDK level.
            final int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;//画面全体を覆うための特別な細工…
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // MATCH_PARENT in both directions with a translucent pixel format makes the overlay
            // cover the whole screen while allowing see-through areas.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                                    LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    PixelFormat.TRANSLUCENT);
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Inflated with a null parent because the view becomes the root of its own window via
            // addView, not a child of this activity's layout.
            firstDescription_view = inflater.inflate(R.layout.firstprogramdescription, null);

            // 説明画面を閉じるボタン
            ImageButton close = (ImageButton) firstDescription_view.findViewById(R.id.return_btn);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (disp_firstDescription) {//これがtrueならば呼び出されたViewがあってそのBooleanもおいてあるということだから
                        windowManager.removeView(firstDescription_view);//システムの持つWindowManagerを使ってWindowを消す
                        disp_firstDescription = false;//ないのになにかぎをけそうとしないように
                    }
                }
            });
            // The overlay lives in a separate window above this activity, so it must be removed
            // explicitly; onUserLeaveHint and onStop do that.
            windowManager.addView(firstDescription_view, params);
        }
        // Each mode opens its own adapter, reads the round, sets the starting number, then closes
        // both cursors and the adapter before inflating the layout.
        if(from.equals(FROM_PROGRAM)) {
            dbAdapter = new DBAdapter(this, DBAdapter.PROGRAM_TABLE);
            dbAdapter.open();

            genre = saveProgram.getString("ProgramGenre", "");
            // Days is stored as an int but passed as text; a missing key gives "0".
            day = Integer.toString(saveProgram.getInt("Days", 0));
            order = Integer.toString(saveProgram.getInt("ProgramOrderNum", 0));
            cursor = dbAdapter.getProgramRound(day, order, genre);
            questionData = new QuestionData(cursor, genre);
            Cursor progressCursor = dbAdapter.getUnanswered(order, genre);
            // Starting number is total minus still-unanswered, e.g. 20 questions with 15
            // unanswered gives 5.
            questionData.setQuestionNum(questionData.getQuestionCount()-progressCursor.getCount());
            cursor.close();
            progressCursor.close();
            dbAdapter.close();

            setContentView(R.layout.activity_jicchiquestiondisplay);
            programView = (FrameLayout) findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.program_question_background);
            // Program mode hides the stock toggle row and its margin, so the stock buttons cannot
            // be used here.
            findViewById(R.id.stock_field).setVisibility(View.GONE);
            findViewById(R.id.stock_margin).setVisibility(View.GONE);


        }else if(from.equals(FROM_GENRE)) {

            dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
            dbAdapter.open();
            // ジャンルから取得する場合
            cursor = dbAdapter.getRound(order, genre);
            questionData = new QuestionData(cursor, genre);
            Cursor progressCursor = dbAdapter.getUnanswered(order, genre);
            // Same starting-number rule as program mode, counted from the genre table's unanswered
            // rows.
            questionData.setQuestionNum(questionData.getQuestionCount()-progressCursor.getCount());
            cursor.close();
            progressCursor.close();
                dbAdapter.close();
                setContentView(R.layout.activity_jicchiquestiondisplay);
            programView = (FrameLayout) findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.genre_question_background);


        }else if(from.equals(FROM_STOCK)){
            // Stock questions live in the genre table, so the adapter opens it here too.
            dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
            dbAdapter.open();
            // ストックから取得する場合
            cursor = dbAdapter.getStock(order, genre);
            questionData = new QuestionData(cursor, genre);
            // Stock mode counts progress with the stock-specific unanswered query instead of
            // getUnanswered.
            Cursor progressCursor = dbAdapter.getStockUnanswered(order, genre);
            questionData.setQuestionNum(questionData.getQuestionCount()-progressCursor.getCount());
            cursor.close();
            progressCursor.close();
            dbAdapter.close();
            setContentView(R.layout.activity_jicchiquestiondisplay);
            programView = (FrameLayout) findViewById(R.id.program_view);
            programView.setBackgroundResource(R.mipmap.genre_question_background);


        }


        // All five buttons share this activity as listener; onClick dispatches on the view id.
        ImageButton showBtn = (ImageButton) findViewById(R.id.program_showAnswer);
        showBtn.setOnClickListener(this);

        ImageButton stockOnBtn = (ImageButton) findViewById(R.id.stock_on_button);
        stockOnBtn.setOnClickListener(this);

        ImageButton stockOffBtn = (ImageButton) findViewById(R.id.stock_off_button);
        stockOffBtn.setOnClickListener(this);

        ImageButton nextCorBtn = (ImageButton) findViewById(R.id.program_correct);
        nextCorBtn.setOnClickListener(this);

        ImageButton nextIncBtn = (ImageButton) findViewById(R.id.program_incorrect);
        nextIncBtn.setOnClickListener(this);


            // Only screens over 6 inches get taller button rows; the height is 15 pixels per inch,
            // e.g. 8 inches gives 120 pixels per row.
            if (inch > 6) {
            LinearLayout stock_field = (LinearLayout) findViewById(R.id.stock_field);
            ViewGroup.MarginLayoutParams stock_field_params = (ViewGroup.MarginLayoutParams) stock_field.getLayoutParams();
            stock_field_params.height = (int) (inch * 15);
            stock_field.setLayoutParams(stock_field_params);

            LinearLayout showanswer_field = (LinearLayout) findViewById(R.id.showanswer_field);
            ViewGroup.MarginLayoutParams showanswer_field_params = (ViewGroup.MarginLayoutParams) showanswer_field.getLayoutParams();
            showanswer_field_params.height = (int) (inch * 15);
            showanswer_field.setLayoutParams(showanswer_field_params);

            LinearLayout correct_field = (LinearLayout) findViewById(R.id.correct_field);
            ViewGroup.MarginLayoutParams correct_field_params = (ViewGroup.MarginLayoutParams) correct_field.getLayoutParams();
            correct_field_params.height = (int) (inch * 15);
            correct_field.setLayoutParams(correct_field_params);
            }

        // Must run after setContentView and after questionData is set, since it reads both.
        displayQuestion();
    }
    /**
     * Has the View-argument signature Android uses for layout click handlers; it does nothing on
     * the first question, so the number never drops below 1.
     */
    public void onClickBackoneButton(View view){
        // Resets answer_flag so the answer can be revealed again on the redisplayed question.
        if(questionData.getQuestionNum() > 1){
            startTime = System.currentTimeMillis();
            questionData.backQuestionNum();
            answer_flag = false;
            displayQuestion();//たんに前の問題をとりだしてきてもう一回問題を表示する
        }

    }

    //クイズ途中にタイトルに戻るボタン
    public void onClickInterruptionButton(View view){

        // Yes finishes this activity without opening the result screen; No just closes the dialog,
        // and the hardware back key is disabled, so this dialog is the way out mid-round.
        AlertDialog.Builder oDialog = new AlertDialog.Builder(this);
        oDialog.setIcon(R.mipmap.alert_icon);
        oDialog.setTitle(R.string.alert_title);
        oDialog.setMessage(interruptionMessage);
        oDialog.setPositiveButton(R.string.alert_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        oDialog.setNegativeButton(R.string.alert_negative, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        oDialog.show();
    }

    /**
     * Either moves to the result screen or fills every question view, then stamps startTime; all
     * text sizes scale with inch.
     */
    private void displayQuestion() {
        // Title size is 8 sp per inch, e.g. a 5-inch screen gives 40 sp.
        int titleSp = (int) (inch * 8);
        TextView title = (TextView) findViewById(R.id.program_title);
        title.setText(questionData.getGenre());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSp);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(Color.BLACK);

        //次の問題をセットし、結果画面に移動するかどうかを受け取る
        transitionResult = questionData.setQuestion();

        // Progress text is 2.3 sp per inch truncated to int, e.g. 5 inches gives 11 sp, and it is
        // set after setQuestion so it shows the updated number.
        int progressSp = (int) (inch * 2.3);
        TextView progress = (TextView) findViewById(R.id.program_progress);
        progress.setText(questionData.getQuestionNum() + " / " + questionData.getQuestionCount());
        progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, progressSp);
        progress.setTextColor(Color.BLACK);

        //trueなら結果画面へ、falseなら問題を表示する
        if(transitionResult){
            // When the round is over nothing else is drawn; showResult finishes this activity.
            showResult();
        }else{
        // Marks the question about to be shown as "unanswered" in the table that matches the mode,
        // before any judgement is saved by nextQuestion.
        if(from.equals(FROM_PROGRAM)){//fromがprogramだったらprogramのDBを開く
            dbAdapter = new DBAdapter(this, DBAdapter.PROGRAM_TABLE);
            dbAdapter.open();
            dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), "unanswered");
        }else{
            dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
            dbAdapter.open();
                if(from.equals(FROM_GENRE)){//fromがgenreだったらジャンルの判定を書きかえる
                    dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), "unanswered");
                }
                else if(from.equals(FROM_STOCK)){//fromがStockだったらそこに書きかえる
                    dbAdapter.saveStockJudge(order,genre,questionData.getQuestionLine(),"unanswered");
                }


        }
        // One close covers all branches because every branch above opened dbAdapter.
        dbAdapter.close();



        // Question fields used below are by index: 0 type code, 1 question text, 2 extra text or
        // image name, 3 choices text, 4 answer text or image name, 5 explanation.
        question = questionData.getQuestion();
        scrollView= (ScrollView)findViewById(R.id.scroll);
            // Posted so the scroll runs after layout, returning each new question to the top
            // instead of keeping the previous scroll position.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
        // Everything is made visible first because the switch below only hides views, and hidden
        // views from the previous question would otherwise stay hidden.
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

        int quiestionSp = (int) (inch * 3.0);
        TextView questionText = (TextView) findViewById(R.id.question_text);
        // Stored text uses "///" as a line-break marker; every text field here turns it into a
        // real newline.
        questionText.setText(question.get(1).replaceAll("///", "\n"));
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);

        // Type codes "1" to "5" map to these layouts; any other code leaves flag at -1 so no view
        // is hidden and all sections stay visible.
        final int PLAIN = 0;
        final int TEXT = 1;
        final int TEXT_CHOICES = 2;
        final int IMAGE = 3;
        final int IMAGE_IMAGE = 4;

        int flag = -1;
        switch (question.get(0)){
            case "1":flag = PLAIN;break;
            case "2":flag = TEXT;break;
            case "3":flag = TEXT_CHOICES;break;
            case "4":flag = IMAGE;break;
            case "5":flag = IMAGE_IMAGE;break;
        }


        // Each case hides the sections its type does not use, e.g. code "3" keeps the choices text
        // and hides both images.
        switch(flag){
            case PLAIN:
                findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                findViewById(R.id.setsumon_layout).setVisibility(View.GONE);
                findViewById(R.id.setsumon_margin).setVisibility(View.GONE);
                findViewById(R.id.answer_image).setVisibility(View.GONE);

                break;
            case TEXT:
                ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///", "\n"));
                ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);
                findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                findViewById(R.id.answer_image).setVisibility(View.GONE);
                break;
            case TEXT_CHOICES:
                ((TextView) findViewById(R.id.setsumon_text)).setText(question.get(2).replaceAll("///", "\n"));
                ((TextView) findViewById(R.id.setsumon_text)).setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);
                findViewById(R.id.setsumon_image).setVisibility(View.GONE);
                findViewById(R.id.answer_image).setVisibility(View.GONE);
                break;
            case IMAGE:
                ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(getResources().getIdentifier(question.get(2), "mipmap", getPackageName()));
                findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                findViewById(R.id.answer_image).setVisibility(View.GONE);
                break;
            // Both image names are looked up as mipmap resources by name; a name with no match
            // gives id 0 and no image is set.
            case IMAGE_IMAGE:
                ((ImageView) findViewById(R.id.setsumon_image)).setImageResource(getResources().getIdentifier(question.get(2), "mipmap", getPackageName()));
                ((ImageView) findViewById(R.id.answer_image)).setImageResource(getResources().getIdentifier(question.get(4), "mipmap", getPackageName()));
                findViewById(R.id.sentakushi_layout).setVisibility(View.GONE);
                findViewById(R.id.setsumon_text).setVisibility(View.GONE);
                findViewById(R.id.answer_text).setVisibility(View.GONE);
                break;
        }


        // Choices, answer and explanation text are filled for every type, even when their views
        // were just hidden.
        TextView sentakushi = (TextView) findViewById(R.id.sentakushi_text);
        sentakushi.setText(question.get(3).replaceAll("///", "\n"));
        sentakushi.setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);
        sentakushi.setTypeface(Typeface.DEFAULT);

        TextView answer_text = (TextView) findViewById(R.id.answer_text);
        answer_text.setText(question.get(4).replaceAll("///", "\n"));
        answer_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);



        TextView kaitou = (TextView) findViewById(R.id.kaisetsu_text);
        kaitou.setText(question.get(5).replaceAll("///", "\n"));
        kaitou.setTextSize(TypedValue.COMPLEX_UNIT_SP, quiestionSp);

        // Explanation panel starts hidden each question and is only shown by
        // clickShowAnswerButton.
        LinearLayout kaitou2 = (LinearLayout) findViewById(R.id.kaitoulayout);
        kaitou2.setVisibility(View.GONE);

            }

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Buttons are disabled first so further taps during the transition cannot save judgements or
     * toggle stock.
     */
    private void showResult() {
        findViewById(R.id.stock_on_button).setEnabled(false);
        findViewById(R.id.stock_off_button).setEnabled(false);
        findViewById(R.id.program_correct).setEnabled(false);
        findViewById(R.id.program_incorrect).setEnabled(false);

        // FROM is passed on so ResultActivity knows which mode the round came from.
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("FROM", from);

        startActivity(intent);
        finish();

    }

    @Override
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
            // Stock on and off write "true" or "false" for the current line and swap the two
            // buttons so only the opposite action is offered.
            case R.id.stock_on_button:
                dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
                dbAdapter.open();
                dbAdapter.saveStock(order,genre,questionData.getQuestionLine(),"true");
                findViewById(R.id.stock_on_button).setVisibility(View.GONE);
                findViewById(R.id.stock_off_button).setVisibility(View.VISIBLE);
                dbAdapter.close();
                break;
            case R.id.stock_off_button:
                dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
                dbAdapter.open();
                dbAdapter.saveStock(order,genre,questionData.getQuestionLine(),"false");
                findViewById(R.id.stock_off_button).setVisibility(View.GONE);
                findViewById(R.id.stock_on_button).setVisibility(View.VISIBLE);
                dbAdapter.close();
                break;
        }
    }

    /**
     * Runs once per question thanks to answer_flag; it reveals the explanation and, outside
     * program mode, shows only the stock button matching the line's current stock state.
     */
    public void clickShowAnswerButton() {
        if (!answer_flag) {
            LinearLayout kaitou2 = (LinearLayout)findViewById(R.id.kaitoulayout);
            kaitou2.setVisibility(View.VISIBLE);

            if(!from.equals(FROM_PROGRAM)){
                dbAdapter = new DBAdapter(this,DBAdapter.GENRE_TABLE);
                dbAdapter.open();
                // Already stocked lines keep only the off button; others keep only the on button.
                if(dbAdapter.getAlreadyStock(genre,questionData.getQuestionLine())){findViewById(R.id.stock_on_button).setVisibility(View.GONE);}
                else{findViewById(R.id.stock_off_button).setVisibility(View.GONE);}
                dbAdapter.close();

            }
            // Answer margin is hidden here and restored by displayQuestion for the next question.
            findViewById(R.id.answer_margin).setVisibility(View.GONE);
            answer_flag = true;
        }
    }


    /**
     * Saves judge for the current question line in the mode's table, then shows the next question;
     * program mode also keys the save by day.
     */
    private void nextQuestion(String judge) {
        if(from.equals(FROM_PROGRAM)){//fromがprogramだったらprogramのDBに判定を保存
            dbAdapter = new DBAdapter(this, DBAdapter.PROGRAM_TABLE);
            dbAdapter.open();
            dbAdapter.saveProgramJudge(day, order, genre, questionData.getQuestionLine(), judge);
        }else{
            dbAdapter = new DBAdapter(this, DBAdapter.GENRE_TABLE);
            dbAdapter.open();
            if(from.equals(FROM_GENRE)){//fromがgenreだったらジャンルの判定を書きかえる
                dbAdapter.saveJudge(order, genre, questionData.getQuestionLine(), judge);
            }
            else if(from.equals(FROM_STOCK)){//fromがStockだったらそこに書きかえる
                dbAdapter.saveStockJudge(order, genre, questionData.getQuestionLine(), judge);
            }

        }
        dbAdapter.close();
        // Cleared before displayQuestion so the answer can be revealed on the next question.
        answer_flag = false;
        displayQuestion();
    }

    /**
     * Called when the user leaves via Home or similar; the overlay window would otherwise stay on
     * screen over other apps.
     */
    @Override
    public void onUserLeaveHint() {
        startTime = System.currentTimeMillis();
        if(disp_firstDescription){
            windowManager.removeView(firstDescription_view);//システムの持つWindowManagerを使ってWindowを消す
            disp_firstDescription = false;
        }
    }

    @Override
    public void onStop() {
        // Second removal path for when the activity stops without onUserLeaveHint; the flag check
        // keeps the two paths from removing the view twice.
        if(disp_firstDescription){
            windowManager.removeView(firstDescription_view);//システムの持つWindowManagerを使ってWindowを消す
            disp_firstDescription = false;
        }
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action    = event.getAction();
        int keyCode    = event.getKeyCode();
        // Back key down events are consumed so the round can only be left through the interruption
        // dialog or the result screen; all other keys pass through.
        if(action == KeyEvent.ACTION_DOWN){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                return true;//戻るキーを無効にする
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
