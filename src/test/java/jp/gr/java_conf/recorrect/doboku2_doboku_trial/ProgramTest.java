/*
 * Walks the trial programme day by day from the top screen. The description shows the day and its
 * next genre, and a round is scored against a pass mark. A failed round retries only the missed
 * questions, while a passed round leads to the day's next programme or back to the top. Passing
 * 3日目 wraps the day back to the start. A separate test grants the overlay permission and checks
 * the calendar laid over the description screen.
 */
package jp.gr.java_conf.recorrect.doboku2_doboku_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

public class ProgramTest extends AppTestCase {

    /** The top screen's programme button, then the description's start button. */
    private static Activity startProgramme(MainActivity main, String day, String genre) {
        main.onClickStartProgramButton(null);
        ProgramDescriptionActivity description = next(main, ProgramDescriptionActivity.class);
        // without the overlay permission no calendar is laid over the screen
        assertNull(overlay(R.id.cal_1));
        assertEquals(day, text(description, R.id.genre_descriptionText));
        assertEquals(genre, text(description, R.id.programDiscription_nextprogram));
        description.onClickNextButton(null);
        // The 実地 programme runs on the practical screen, the others on the question screen.
        Class<? extends Activity> screen = genre.equals("実地") ? JicchiQuestionDisplayActivity.class : QuestionDisplayActivity.class;
        return next(description, screen);
    }

    /** The result's Next button, then the description's start button for the day's next programme. */
    private static Activity nextProgramme(ResultActivity result, String genre) {
        // Advances 2001 ms before pressing Next on the result screen.
        idle(2001);
        result.onClickNextButton(null);
        ProgramDescriptionActivity description = next(result, ProgramDescriptionActivity.class);
        assertEquals(genre, text(description, R.id.programDiscription_nextprogram));
        description.onClickNextButton(null);
        return next(description, QuestionDisplayActivity.class);
    }

    private static MainActivity returnTop(ResultActivity result) {
        idle(2001);
        result.onClickReturnTopButton(null);
        return next(result, MainActivity.class);
    }

    private static void assertScore(ResultActivity result, String score, String percentage) {
        assertEquals(score, text(result, R.id.result_score));
        assertEquals(percentage, text(result, R.id.result_percentage));
    }

    @Test
    public void descriptionShowsTheDayAndItsCalendar() {
        MainActivity main = firstLaunch();
        // The permission is granted after the first start and the day preference is set to 1, so
        // the description shows day two with its calendar.
        ShadowSettings.setCanDrawOverlays(true);
        prefs().edit().putInt(MainActivity.KEY_DAYS, 1).commit();
        main.onClickStartProgramButton(null);
        ProgramDescriptionActivity description = next(main, ProgramDescriptionActivity.class);
        assertEquals(app().getString(R.string.day_2), text(description, R.id.genre_descriptionText));
        assertEquals("法規", text(description, R.id.programDiscription_nextprogram));

        View calendar = overlay(R.id.cal_1);
        ImageView past = calendar.findViewById(R.id.cal_1_flag);
        ImageView today = calendar.findViewById(R.id.cal_2_flag);
        // The past day carries the check mark, today carries the today mark and is animated, and
        // the third day has no mark.
        assertEquals(R.mipmap.cal_check, shadowOf(past.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.cal_today, shadowOf(today.getDrawable()).getCreatedFromResId());
        assertNotNull(today.getAnimation());
        assertNull(((ImageView) calendar.findViewById(R.id.cal_3_flag)).getDrawable());

        // After 1001 ms, a tap on the calendar removes its window.
        idle(1001);
        long now = SystemClock.uptimeMillis();
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertNull(overlay(R.id.cal_1));
    }

    @Test
    public void programmeRunsThroughPassFailRetryTheDaysAndTheWrap() {
        MainActivity main = firstLaunch();

        // 1日目, 土木一般 (pass mark 75 %): two of four right fail
        Activity questions = startProgramme(main, app().getString(R.string.day_1), "土木一般");
        // 2 / 4 is 50 %, below the pass mark, so retry is the only button shown.
        answer(questions, true, false, true, false);
        ResultActivity result = next(questions, ResultActivity.class);
        assertScore(result, "2 / 4 問", "50%");
        assertTrue(visible(result, R.id.result_retry));
        assertFalse(visible(result, R.id.result_next) || visible(result, R.id.result_returntop) || visible(result, R.id.result_return));

        // Retry asks the two missed questions only; one more right reaches 75 % exactly
        idle(2001);
        result.onClickRetryButton(null);
        questions = next(result, QuestionDisplayActivity.class);
        assertEquals("1 / 2", text(questions, R.id.program_progress));
        // One right of the two retried questions makes 3 / 4 over the whole round, exactly 75 %,
        // which passes.
        answer(questions, true, false);
        result = next(questions, ResultActivity.class);
        assertScore(result, "3 / 4 問", "75%");
        assertTrue(visible(result, R.id.result_next));
        assertFalse(visible(result, R.id.result_retry) || visible(result, R.id.result_returntop));

        // the day's next programme, then back to the top for 2日目
        questions = nextProgramme(result, "専門土木");
        answer(questions, true, true, false);
        result = next(questions, ResultActivity.class);
        // 2 / 3 is 66.7 %, shown truncated as 66%; as the day's last programme, its result offers
        // only the return to the top.
        assertScore(result, "2 / 3 問", "66%");
        assertTrue(visible(result, R.id.result_returntop));
        assertFalse(visible(result, R.id.result_next) || visible(result, R.id.result_retry));
        main = returnTop(result);

        questions = startProgramme(main, app().getString(R.string.day_2), "法規");
        // Day two's two programmes are answered fully right, ending on 4 / 4.
        answer(questions, true, true, true);
        questions = nextProgramme(next(questions, ResultActivity.class), "施工管理");
        answer(questions, true, true, true, true);
        result = next(questions, ResultActivity.class);
        assertScore(result, "4 / 4 問", "100%");
        main = returnTop(result);

        // 3日目 is 実地 on the practical screen; its pass after the last day wraps to 1日目
        questions = startProgramme(main, app().getString(R.string.day_3), "実地");
        // Three practical questions judged right, wrong and right give 2 / 3.
        judge(questions, true, false, true);
        result = next(questions, ResultActivity.class);
        assertScore(result, "2 / 3 問", "66%");
        assertTrue(text(result, R.id.result_comment).contains("全ての体験版プログラムが終了しました"));
        assertTrue(visible(result, R.id.result_returntop));
        // Passing the last day resets the day preference to 0.
        assertEquals(0, prefs().getInt(MainActivity.KEY_DAYS, -1));
        questions = startProgramme(returnTop(result), app().getString(R.string.day_1), "土木一般");
        // The wrapped day 1 starts its four questions again from the first.
        assertEquals("1 / 4", text(questions, R.id.program_progress));
    }
}
