/*
 * Drives the two question screens under Robolectric through each kind of question they show. Each
 * test seeds the genre preference and starts a screen through open, then taps views and reads
 * their visibility and text through AppTestCase helpers. It checks progress text such as "2 / 10"
 * after each move. The choice screen test walks ten questions forward and back, and the practical
 * screen test judges all fifty and reads the score on the result screen. Both share assertStays to
 * check that Back and the interrupt dialog's No leave the screen open.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

public class QuestionScreenTest extends AppTestCase {

    /**
     * Writes the genre into preferences with commit, which stores synchronously, so the value is
     * in place before the activity is created with a FROM extra of genre.
     */
    private static <T extends Activity> T open(Class<T> screen, String genre) {
        prefs().edit().putString(MainActivity.KEY_GENRE_GENRE, genre).commit();
        return start(screen, new Intent().putExtra("FROM", "genre"));
    }

    /** Back does nothing, and the interrupt dialog's No keeps the screen. */
    private static void assertStays(Activity screen) {
        // The key event must be reported as handled, so Back is consumed rather than passed on to
        // close the screen.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        screen.findViewById(R.id.program_interruption).performClick();
        // The negative button is No; pressing it must dismiss the dialog without finishing the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // idle(0) lets queued work run before isFinishing is read, so a finish triggered by either
        // step would show up.
        idle(0);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void choiceScreenJudgesShowsEachTypeAndGoesBack() {
        firstLaunch();
        // Granting the overlay permission lets the first-use description appear as an overlay on
        // this screen.
        ShadowSettings.setCanDrawOverlays(true);
        QuestionDisplayActivity screen = open(QuestionDisplayActivity.class, "土木一般");
        // the first-use description shows once and its button closes it
        assertNotNull(overlay(R.id.return_btn));
        overlay(R.id.return_btn).findViewById(R.id.return_btn).performClick();
        assertNull(overlay(R.id.return_btn));

        assertFalse(visible(screen, R.id.setsumon_layout));
        assertFalse(visible(screen, R.id.kaitoulayout));
        String first = text(screen, R.id.question_text);
        // The first tap fixes the judgement: answer1 is wrong, and the later tap on answer3, the
        // correct answer, leaves 不正解 in place.
        screen.findViewById(R.id.answer1_button).performClick();
        screen.findViewById(R.id.answer3_button).performClick();
        TextView judgement = screen.findViewById(R.id.seigo_text);
        assertEquals("不正解", judgement.getText().toString());
        // Wrong answers are shown in blue, correct ones in red as checked for question 6.
        assertEquals(ContextCompat.getColor(screen, R.color.blue), judgement.getCurrentTextColor());
        assertTrue(visible(screen, R.id.kaitoulayout));
        assertEquals("3", text(screen, R.id.answer));
        assertTrue(text(screen, R.id.kaisetsu_text).startsWith("粘性土の締固めには"));

        // Next after the answered first question moves progress to 2 of 10, and program_backone
        // returns to 1 with the same question text and the answer area hidden again.
        screen.findViewById(R.id.next_button).performClick();
        assertEquals("2 / 10", text(screen, R.id.program_progress));
        screen.findViewById(R.id.program_backone).performClick();
        assertEquals("1 / 10", text(screen, R.id.program_progress));
        assertEquals(first, text(screen, R.id.question_text));
        assertFalse(visible(screen, R.id.kaitoulayout));
        // Five answers take the screen from question 1 to question 6.
        answer(screen, true, true, true, true, true);

        // question 6 has an extra text, question 7 a figure, which a tap enlarges
        assertEquals("6 / 10", text(screen, R.id.program_progress));
        assertTrue(visible(screen, R.id.setsumon_text));
        assertFalse(visible(screen, R.id.setsumon_image));
        assertTrue(text(screen, R.id.setsumon_text).startsWith("既製杭の打撃工法では"));
        screen.findViewById(R.id.answer1_button).performClick();
        assertEquals("正解", judgement.getText().toString());
        assertEquals(ContextCompat.getColor(screen, R.color.red), judgement.getCurrentTextColor());
        screen.findViewById(R.id.next_button).performClick();

        ImageView figure = screen.findViewById(R.id.setsumon_image);
        assertTrue(visible(screen, R.id.setsumon_image));
        assertFalse(visible(screen, R.id.setsumon_text));
        assertEquals(R.mipmap.ippan_zu1, shadowOf(figure.getDrawable()).getCreatedFromResId());
        figure.performClick();
        // idle(400) gives the enlarge animation time to finish before the scale of 2.0 is read.
        idle(400);
        assertEquals(2.0f, figure.getScaleX(), 0.01f);
        // Answering question 7 and stepping back shows it again at normal scale, so the
        // enlargement does not survive leaving the question.
        answer(screen, true);
        screen.findViewById(R.id.program_backone).performClick();
        assertEquals("7 / 10", text(screen, R.id.program_progress));
        assertEquals(1.0f, figure.getScaleX(), 0.01f);
        assertStays(screen);

        // a second screen shows no description
        open(QuestionDisplayActivity.class, "法規");
        assertNull(overlay(R.id.return_btn));
    }

    @Test
    public void practicalScreenShowsTheAnswerAndTakesTheJudgement() {
        firstLaunch();
        // without the overlay permission the first-use description waits for a later screen
        JicchiQuestionDisplayActivity screen = open(JicchiQuestionDisplayActivity.class, "実地");
        assertNull(overlay(R.id.return_btn));
        // The first-description flag still reads true after this screen, which is what keeps the
        // description pending.
        assertTrue(prefs().getBoolean(MainActivity.KEY_FIRSTDESCRIPTION, false));

        // type 1: the question and, on request, its answer
        assertFalse(visible(screen, R.id.setsumon_layout) || visible(screen, R.id.sentakushi_layout) || visible(screen, R.id.kaitoulayout));
        screen.findViewById(R.id.program_showAnswer).performClick();
        assertTrue(visible(screen, R.id.kaitoulayout));
        assertTrue(text(screen, R.id.answer_text).startsWith("土の空気間隙を少なくし"));
        assertFalse(visible(screen, R.id.answer_image));
        // Marking question 1 correct moves on to question 2, which has an extra text but no
        // choices.
        screen.findViewById(R.id.program_correct).performClick();

        // type 2: an extra text; type 3: an extra text and choices
        assertTrue(visible(screen, R.id.setsumon_text) && !visible(screen, R.id.sentakushi_layout));
        // judge records a judgement for the current question and, as the following checks show,
        // moves on; false marks question 2 wrong.
        judge(screen, false);
        assertTrue(visible(screen, R.id.setsumon_text) && visible(screen, R.id.sentakushi_layout));
        assertEquals("選択肢：定格荷重、つり上げ荷重、自重", text(screen, R.id.sentakushi_text));
        judge(screen, true);

        // type 4: a figure and a text answer; type 5: a figure and an answer figure
        assertTrue(visible(screen, R.id.setsumon_image) && !visible(screen, R.id.setsumon_text));
        judge(screen, true);
        screen.findViewById(R.id.program_showAnswer).performClick();
        assertTrue(visible(screen, R.id.answer_image) && !visible(screen, R.id.answer_text));
        // getCreatedFromResId confirms which mipmap the answer figure was loaded from.
        assertEquals(R.mipmap.jicchi_kaitou1, shadowOf(((ImageView) screen.findViewById(R.id.answer_image)).getDrawable()).getCreatedFromResId());
        // Stepping back from question 5 returns to 4 with its answer hidden, so the loop below
        // judges 4 again.
        screen.findViewById(R.id.program_backone).performClick();
        assertEquals("4 / 50", text(screen, R.id.program_progress));
        assertFalse(visible(screen, R.id.kaitoulayout));
        assertStays(screen);

        // Even numbers from 4 to 50 are judged correct, 24 of them; with questions 1 and 3 correct
        // and 2 wrong, that totals 26, the score expected on the result screen.
        for (int number = 4; number <= 50; number++) {
            judge(screen, number % 2 == 0);
        }
        ResultActivity result = next(screen, ResultActivity.class);
        assertEquals("26 / 50 問", text(result, R.id.result_score));
    }
}
